// Stand-in for the Stripe Terminal SDK's LogLevel (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.log;

public enum LogLevel { NONE, VERBOSE }
