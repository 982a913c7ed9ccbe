/*
 * Bridges a Flutter MethodChannel to the Stripe Terminal SDK for Bluetooth card readers: it
 * initializes the Terminal, discovers and connects readers, and runs a card payment. Calls are
 * expected in order: initialize first, then discoverReaders to fill the reader list, then
 * connectBluetoothReader by serial number, then startPayment. SDK callbacks arrive off the UI
 * thread, so every result is posted with runOnUiThread before it is sent to Dart as a map through
 * invokeMethod. Dart receives "onFinish" for discovery, "getConnectionStatus" for connect and
 * disconnect, and "onPayFinish" for each payment step. State shared between calls lives in the
 * single instance.
 */
package com.fy.flutter_stripe_terminal;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.Location;
import com.stripe.stripeterminal.external.models.LocationStatus;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.SimulateReaderUpdate;
import com.stripe.stripeterminal.external.models.SimulatedCard;
import com.stripe.stripeterminal.external.models.SimulatedCardType;
import com.stripe.stripeterminal.external.models.SimulatorConfiguration;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One process-wide instance holds the token provider, the discovered readers, the simulated flag
 * and the activity and channel used for payment, so values set by one call are read by later ones.
 */
public class PluginUtils {

    private static final String TAG = "PluginUtils";
    /**
     * The holder class is initialized by the JVM only once, on first access from getInstance, so
     * every caller gets the same PluginUtils.
     */
    private static class Instance {
        static PluginUtils instance = new PluginUtils();
    }

    // 获取实例
    public static PluginUtils getInstance() {
        // Returns the one shared instance; creating PluginUtils directly would give it a separate
        // reader list and token provider.
        return Instance.instance;
    }

    /**
     * Passed to initTerminal once, so setToken later changes the token the Terminal sees through
     * this same object.
     */
    private TokenProvider tokenProvider = new TokenProvider();
    /**
     * Receives Terminal-level events; it is given its activity and channel only on the first
     * successful initialize.
     */
    private TerminalEventListener terminalEventListener = new TerminalEventListener();

    /**
     * Rebuilt on every initialize call, so update dialogs during a connection appear on the most
     * recently passed activity.
     */
    private ProgressDialogUtil mProgressDialogUtil;

    /**
     * Set by discoverReaders and read by connectBluetoothReader to decide whether a simulator card
     * configuration is applied.
     */
    private boolean isSimulatedG = false;
    String testCardNumber = "";
    // 初始化
    public boolean initialize(final Activity activity, final MethodChannel channel, String token) {

        Context appContext = activity.getApplicationContext();

        // Created before the initialization check, so even a call that returns early still rebinds
        // the dialog to this activity.
        mProgressDialogUtil = new ProgressDialogUtil(activity);

        // Initialize only once, and only with location services enabled
        if (!Terminal.isInitialized()) {
            // The passive location provider must be enabled; if it is not, nothing is initialized
            // and the method falls through to return false.
            if (verifyPassiveEnabled(appContext)) {
                // Initialize the Terminal as soon as possible
                Log.d(TAG, "Initialize the Terminal as soon as possible....");
                try {
                    // The token and listener wiring must be done before initTerminal, because the
                    // SDK keeps these objects and uses them after this call returns.
                    tokenProvider.setToken(token);
                    terminalEventListener.setActivity(activity);
                    terminalEventListener.setChannel(channel);
                    Terminal.initTerminal(appContext, LogLevel.VERBOSE, tokenProvider, terminalEventListener);
                    return true;
                } catch (TerminalException e) {
                    // A TerminalException from initTerminal is not returned as false; it is
                    // rethrown unchecked, so it reaches the caller as a RuntimeException.
                    throw new RuntimeException(
                            "Location services are required in order to initialize " +
                                    "the Terminal.",
                            e
                    );
                }
            }
        } else if (Terminal.isInitialized() && verifyPassiveEnabled(appContext)){
            // Already initialized: returns true without touching the token or listener, so a new
            // token on this path must go through setToken.
            return true;
        }

        // Reached only when the passive provider is disabled, whether or not the Terminal was
        // already initialized.
        return false;
    }


    /**
     * Both branches scan over Bluetooth with the same first argument; only the simulated case adds
     * the extra true argument.
     */
    private DiscoveryConfiguration getDiscoveryConfig(boolean isSimulated) {
            Log.d(TAG, "isSimulated ======" + isSimulated);
        if (isSimulated) {
            return new DiscoveryConfiguration(0, DiscoveryMethod.BLUETOOTH_SCAN, true);
        } else {
            Log.d(TAG, "isSimulated ======  after ,....");
            return new DiscoveryConfiguration(0, DiscoveryMethod.BLUETOOTH_SCAN);
        }

    }

    /**
     * Replaced with the latest list on each discovery update; connectBluetoothReader searches it
     * by serial number, so it must be filled by discoverReaders first.
     */
    private List<Reader> readerList = new ArrayList<>();

    // 搜索读卡器
    public void discoverReaders(final Activity activity, final MethodChannel channel, boolean isSimulated) {

        // With a reader already connected no discovery starts and no onFinish is sent, so Dart
        // gets no reply for this call.
        if (getConnectedReader() != null) {
            // 已连接读卡器
            return;
        }

        // Stored for the later connect step, which applies a simulated card only when this flag is
        // true.
        isSimulatedG = isSimulated;

        // 发现读卡器配置
        DiscoveryConfiguration config = getDiscoveryConfig(isSimulated);

        Log.d(TAG, "调用discoverReaders.....");

        // Completion of the discovery operation; success only logs, while failure sends status
        // "fail" with the SDK error message.
        Callback callback = new Callback(){

            @Override
            public void onSuccess() {
                Log.d(TAG, "发现阅读器回调，成功.....");
            }

            @Override
            public void onFailure(TerminalException e) {
                Log.d(TAG, "发现阅读器回调，发生错误.....");
                // MethodChannel calls must run on the platform main thread, and SDK callbacks do
                // not, hence the hop to the UI thread here and in every reply below.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(TAG, "runOnUiThread....................");
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", "fail");
                        map.put("msg", e.getErrorMessage());
                        channel.invokeMethod("onFinish", map);
                    }
                });
            }
        };

        // Can fire several times while scanning; each update sends a new "success" onFinish
        // carrying the full current list, not a difference.
        DiscoveryListener discoveryListener = new DiscoveryListener() {
            @Override
            public void onUpdateDiscoveredReaders(List<Reader> readers) {

                Log.i(TAG, "onUpdateDiscoveredReaders: ............");
                Reader connectedReader = Terminal.getInstance().getConnectedReader();

                Log.d(TAG, "搜索到的阅读器长度:" + readers.size());

                // Overwrites the previous list, so a connect by serial number only finds readers
                // present in the latest update.
                readerList = readers;
                boolean _isConnected = false;
                final List<String> resList = new ArrayList<>();

                if (readers != null && readers.size() > 0) {
                    for (Reader reader : readers) {
                        Log.d(TAG, "reader.........  getSerialNumber :" + reader.getSerialNumber());

                        HashMap<String, Object> map = getMapData(reader);
                        // A reader is flagged connected when its serial number equals the
                        // connected reader's; with no connected reader the flag stays false for
                        // every entry.
                        if (connectedReader != null) {
                            _isConnected = reader.getSerialNumber().equals(connectedReader.getSerialNumber());
                            Log.d(TAG, "获取到已连接的阅读器： " + connectedReader.getSerialNumber());
                            Log.d(TAG, "_isConnected： " + _isConnected);
                        }
                            map.put("isConnected", _isConnected);
                            Log.d(TAG, "map ==" + map);
                            Gson gson = new Gson();
                            Log.d(TAG, "gson.toJson(map) ==" + gson.toJson(map));
                            // Each reader becomes its own JSON string, so Dart gets a list of
                            // strings to decode, not nested maps.
                            resList.add(gson.toJson(map));
                    }
                }

                Log.d(TAG, "对象json :"+resList.toString());
                // The list is final and captured by the Runnable; an update with no readers still
                // sends "success" with an empty list.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d(TAG, "runOnUiThread....................");
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", "success");
                        map.put("data", resList);
                        channel.invokeMethod("onFinish", map);
                    }
                });
            }
        };

        // Discovery results flow to the listener above and completion to the callback; this call
        // only starts it.
        Terminal.getInstance().discoverReaders(config, discoveryListener, callback);
    }

    /**
     * Flattens a Reader into string keys for Dart; optional values such as location id may be null
     * and are put in as null.
     */
    public HashMap<String, Object> getMapData(Reader reader) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("deviceType", reader.getDeviceType().toString());// 设备类型
        map.put("serialNumber", reader.getSerialNumber());// 序列号
        map.put("id", reader.getId());// ID
        map.put("ipAddress", reader.getIpAddress());// IP地址

        map.put("label", reader.getLabel());// 标签
        map.put("configVersion", reader.getConfigVersion());// 配置版本
        map.put("baseUrl", reader.getBaseUrl());// 基础URL
        map.put("batteryLevel", reader.getBatteryLevel());// 电池电量
        map.put("firmwareVersion", reader.getFirmwareVersion());// 固件版本
        map.put("hardwareVersion", reader.getHardwareVersion());// 硬件版本
        map.put("bootloaderVersion", reader.getBootloaderVersion());// 引导加载程序版本
        Location location = reader.getLocation();
        // A missing location gives null for the id rather than skipping the key, so the map always
        // has the same keys.
        map.put("connectLocationId", location == null ? null : location.getId() );// 设备位置ID
        Location registeredLocation = reader.getRegisteredLocation();
        map.put("regConnectLocationId", registeredLocation == null ? null : registeredLocation.getId() );// 读卡器位置ID
        LocationStatus status =  reader.getLocationStatus();
        // The status is sent as an int: SET gives 1, NOT_SET gives 2, and UNKNOWN or any other
        // value gives 0.
        int typeInt = 0;
        if (status != LocationStatus.UNKNOWN) {
            // For example status NOT_SET fails the SET test and matches NOT_SET, so typeInt
            // becomes 2.
            typeInt = status == LocationStatus.SET ? 1 : status == LocationStatus.NOT_SET ? 2 : 0;
        }
        map.put("locationStatus", typeInt);// 位置状态
        map.put("emvKeyProfileId", reader.getEmvKeyProfileId());// EMV密钥配置ID
        return map;
    }


    // 连接蓝牙阅读器
    public void connectBluetoothReader(final Activity activity, final MethodChannel channel, String key, String connectLocationId, String number) {

        Log.d(TAG, "key ："+ key);

        // Linear search by serial number over the last discovered list; with no match
        // selectedReader stays null and is passed on as null.
        Reader selectedReader = null;
        for(int i = 0; i < readerList.size(); i++) {
            if (readerList.get(i).getSerialNumber().equals(key)) {
                selectedReader = readerList.get(i);
                break;
            }
        }

        // A simulated card is only configured when discovery ran in simulated mode and a non-empty
        // card name was given; otherwise the simulator keeps its current setup.
        if (isSimulatedG && number != null && number.length() > 0) {
            testCardNumber = number;

            // 获取测试类型
            SimulatedCardType type = getSimulatedCardType(number);

            // The simulated reader is told to offer a random software update and to present the
            // chosen card on the next read.
            SimulatorConfiguration configuration = new SimulatorConfiguration(
                    SimulateReaderUpdate.RANDOM,
                    new SimulatedCard(type)
            );
            // 更新模拟器配置
            Terminal.getInstance().setSimulatorConfiguration(configuration);
            Log.d(TAG, "测试更新 ");
        }


        Log.d(TAG, "reader对象 ："+ selectedReader);
        // The location id is passed straight into the Bluetooth connection configuration used by
        // connectReader.
        connectReader(activity, channel, selectedReader, connectLocationId);
    }

    /**
     * Connects one reader over Bluetooth; update events drive a toast and progress dialog, and the
     * outcome is reported through connectCallback as status 1 or 2.
     */
    public void connectReader(final Activity activity, final MethodChannel channel, Reader reader, String connectLocationId) {

        final Context context = activity.getApplicationContext();
        Log.d(TAG, "connectLocationId=" + connectLocationId);

        Terminal.getInstance().connectBluetoothReader(
                reader,
                new ConnectionConfiguration.BluetoothConnectionConfiguration(connectLocationId),
                new BluetoothReaderListener() {
                    @Override
                    public void onStartInstallingUpdate(ReaderSoftwareUpdate update, Cancelable cancelable) {
                        // 当阅读器即将开始安装更新时调用。
                        // This method is called when the reader begins installing an update.
                        Log.d(TAG, "onStartInstallingUpdate ....... ");
                        // Every UI step in this listener is skipped when the activity is
                        // finishing, since a toast or dialog cannot be shown on it.
                        if(activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context,"Start installing update .......", Toast.LENGTH_LONG).show();
                                    mProgressDialogUtil.showProgressDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onReportReaderSoftwareUpdateProgress(float progress) {
                        // 固件更新进度推进时调用，用于显示进度。
                        // This method is called whenever the firmware update progress advances,
                        // and is used here to show the progress of the installation.
                        Log.d(TAG, "onReportReaderSoftwareUpdateProgress ....... ");
                        if(activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Progress is scaled by 100 as a float, so 0.5 shows "Update
                                    // progress: 50.0%".
                                    mProgressDialogUtil.setProgressDialogMessage("Update progress: " + progress * 100 + "%");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinishInstallingUpdate(ReaderSoftwareUpdate update, TerminalException e) {
                        // 安装更新结束后调用，无论该更新是成功、失败，还是被取消。
                        // This method is called when installing the update ends, whether it succeeded, failed, or was canceled.
                        Log.d(TAG, "onFinishInstallingUpdate ....... ");
                        if(activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context,"Update finish", Toast.LENGTH_LONG).show();
                                    // Closes the dialog opened in onStartInstallingUpdate whatever
                                    // the update outcome, since this is called for success,
                                    // failure and cancel alike.
                                    mProgressDialogUtil.dismissProgressDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onReportAvailableUpdate(ReaderSoftwareUpdate update) {
                        Log.d(TAG, "onReportAvailableUpdate ....... ");
                    }

                    @Override
                    public void onRequestReaderInput(ReaderInputOptions options) {
                        // This method notifies your app that it should ask a customer for an input on their reader.
                        Log.d(TAG, "onRequestReaderInput ....... " + options.toString());
                    }

                    @Override
                    public void onRequestReaderDisplayMessage(ReaderDisplayMessage readerDisplayMessage) {
                        Log.d(TAG, "onRequestReaderDisplayMessage -> readerDisplayMessage ===" + readerDisplayMessage.toString());
                    }

                    @Override
                    public void onReportReaderEvent(ReaderEvent event) {
                        Log.d(TAG, "onRequestReaderDisplayMessage -> readerDisplayMessage ===" + event.toString());
                    }

                    @Override
                    public void onReportLowBatteryWarning() {
                        // This method is called when your device's battery level drops below a safe threshold.
                    }
                },
                new ReaderCallback() {
                    @Override
                    public void onSuccess(Reader _reader) {
                        Log.d(TAG, "连接到阅读器 success.....");
                        // Status 1 means connected; the connected reader is serialized whole with
                        // Gson in connectCallback.
                        connectCallback(activity, channel, _reader, 1, "");
                    }

                    @Override
                    public void onFailure(TerminalException e) {
                        Log.d(TAG, "连接到阅读器 fail.....");
                        // Status 2 means the connection failed; no reader is sent and msg holds
                        // the SDK error message.
                        connectCallback(activity, channel, null, 2, e.getErrorMessage());
                    }
                });
    }

    // 取消连接读卡器
    public void disconnectReader(final Activity activity,final MethodChannel channel, Reader reader) {
        // Disconnects whatever reader the Terminal has connected; status 3 reports success and 4
        // failure, both through getConnectionStatus.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                // Cached credentials are cleared before reporting, so the Terminal requests a
                // connection token again through tokenProvider.
                Terminal.getInstance().clearCachedCredentials();
                connectCallback(activity, channel, null, 3, "");
            }

            @Override
            public void onFailure(TerminalException e) {
                connectCallback(activity, channel, null, 4, e.getErrorMessage());
            }
        };

        // Result arrives asynchronously through the callback above.
        Terminal.getInstance().disconnectReader(callback);
    }

    // 设置 token
    public void setToken(Activity activity, MethodChannel channel, String token) {
        activity.getApplicationContext();
        // Changes the token held by the provider object the Terminal was initialized with.
        tokenProvider.setToken(token);
    }

    // 是否连接了读卡器
    public Reader getConnectedReader() {
        // Returns null when no reader is connected; discoverReaders relies on this to decide
        // whether to scan.
        return Terminal.getInstance().getConnectedReader();
    }

    public boolean getIsInitialized() {
        return Terminal.isInitialized();
    }

    /**
     * [gpsEnabled 位置获取权限]
     * @param context
     * @param key
     * @return
     */
    public boolean getGpsEnabled(Context context, String key) {
        // Dispatches on an exact, case-sensitive provider key; "GPS" or any other string returns
        // false without checking anything.
        Log.d(TAG, "getGpsEnabled: key == " + key);
        if ("network".equals(key)) {
            Log.d(TAG, "network ......................");
            return verifyNetworkEnabled(context);
        } else if ("gps".equals(key)) {
            Log.d(TAG, "gps ......................");
            return verifyGpsEnabled(context);
        } else if ("passive".equals(key)) {
            Log.d(TAG, "passive ......................");
            return verifyPassiveEnabled(context);
        }

        return false;
    }

    /**
     * [verifyPassiveEnabled 验证是否有 辅助位置服务 权限]
     *
     * 它用于接收其他应用程序请求的位置更新，而不会消耗电池电量。 当其他应用程序请求位置更新时，您可以使用它来获取定位，但仅当有来自其他应用程序的请求时才获取定位。
     */
    private boolean verifyPassiveEnabled(Context context) {
        // Each verify method follows the same pattern: a missing LocationManager or any exception
        // from the check yields false, and the error is only logged.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            // The short-circuit avoids calling isProviderEnabled when the system service is null.
            gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            Log.d(TAG, "辅助位置服务 gpsEnabled ====" + gpsEnabled);
        }catch(Exception ex) {
            Log.d(TAG, ex.toString());
        }

        // Only logs; the caller decides what to do with false.
        if (!gpsEnabled) {
            Log.d(TAG, "辅助位置服务  "+"Please enable location services");
        }

        return gpsEnabled;
    }


    /**
     * [verifyGpsEnabled 验证是否有GPS 位置服务 权限]
     */
    private boolean verifyGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d(TAG, "gps位置 gpsEnabled ====" + gpsEnabled);
        }catch(Exception ex) {
            Log.d(TAG, ex.toString());
        }

        if (!gpsEnabled) {
            Log.d(TAG, "gps位置     "+"Please enable location services");
        }

        return gpsEnabled;
    }

    /**
     * [verifyNetworkEnabled 验证是否有网络 位置服务 权限]
     */
    private boolean verifyNetworkEnabled(Context context) {
        // Reports whether NETWORK_PROVIDER is enabled. Errors are logged and yield false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            // Same check as the other two verify methods, against the network provider.
            gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.d(TAG, "网络位置服务 gpsEnabled ====" + gpsEnabled);
        }catch(Exception ex) {
            Log.d(TAG, ex.toString());
        }

        if (!gpsEnabled) {
            Log.d(TAG, "网络位置服务 。。。"+"Please enable location services");
        }

        return gpsEnabled;
    }

    /**
     * Set by startPayment and read by payCallback, because the three payment callbacks are shared
     * fields and cannot carry per-call arguments.
     */
    private Activity activity;
    private MethodChannel channel;
    // 支付功能
    public void startPayment(Activity activity_base, MethodChannel channel_base,  String clientSecret) {

        // A new payment replaces these, so any later callback from an earlier payment also reports
        // through this activity and channel.
        activity = activity_base;
        channel = channel_base;
        try {
            Log.d(TAG, "startPayment ......");
            // Starts the chain: retrieve, then collect, then process, each step started from the
            // previous step's success callback.
            Terminal.getInstance().retrievePaymentIntent(
                    clientSecret,
                    retrievePaymentIntentCallback
            );
        }catch (Exception e) {
            Log.d(TAG, "retrievePaymentIntent ......."+ e);
            // Code 0001 covers an exception thrown synchronously by the retrieve call, before any
            // callback runs; no intent id is known yet.
            payCallback("0001", "发起卡支付失败啦" + e.toString(), "fail", "", "");
        }
    }

    // 第一步：检索支付意图
    private final PaymentIntentCallback retrievePaymentIntentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(PaymentIntent paymentIntent) {
            Log.d(TAG, "collectPaymentMethodCallback .......success");
            Log.d(TAG, "paymentIntent: " + paymentIntent.toString());

            // Code 0003 with status "ing" tells Dart the intent was found and card reading is
            // about to start.
            String intentStatus = getPaymentIntentStatus(paymentIntent.getStatus());
            payCallback("0003", "正在读取卡信息，请等待...", "ing", paymentIntent.getId(), intentStatus);
            // Collecting reads the card on the connected reader; its result goes to the second
            // callback.
            Terminal.getInstance().collectPaymentMethod(paymentIntent, collectPaymentMethodCallback);

        }

        @Override
        public void onFailure(TerminalException e) {
            Log.d(TAG, "collectPaymentMethodCallback .......success");
            Log.d(TAG, "createPayment : " + e.toString());

            // Code 0002 marks a failed retrieve.
            payFailure("0002", e);

        }
    };

    // 第二步：收集支付方式
    private final PaymentIntentCallback collectPaymentMethodCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(PaymentIntent paymentIntent) {
            Log.d(TAG, "collectPaymentMethodCallback .......success");
            // 从卡中收集了支付方式，请继续处理付款。
            String intentStatus = getPaymentIntentStatus(paymentIntent.getStatus());
            // Code 0005 with status "ing" means the card was read and processing is starting.
            payCallback("0005", "支付中，请等待...", "ing", paymentIntent.getId(), intentStatus);
            Terminal.getInstance().processPayment(paymentIntent, processPaymentCallback);
        }

        @Override
        public void onFailure(TerminalException e) {
            Log.d(TAG, "collectPaymentMethodCallback .......failure");
            // Code 0004 marks a failed card read.
            payFailure("0004", e);

        }
    };

    // 第三步：处理支付
    private final PaymentIntentCallback processPaymentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(PaymentIntent paymentIntent) {
            Log.d(TAG, "processPaymentCallback .......success");
            String intentStatus = getPaymentIntentStatus(paymentIntent.getStatus());
            // Code 0000 with status "success" is the final step; nothing further is started after
            // it.
            payCallback("0000", "付款成功", "success", paymentIntent.getId(), intentStatus);

        }

        @Override
        public void onFailure(TerminalException e) {
            Log.d(TAG, "processPaymentCallback .......failure");
            Log.d(TAG, "processPayment message : " + e.getMessage());

            // Code 0006 marks a failed processing step.
            payFailure("0006", e);
        }
    };




    // A failed step may carry no payment intent, and then its id and status are sent empty.
    private void payFailure(String code, TerminalException e) {
        // For example a processing failure that carries an intent reports its id and mapped
        // status, while one without reports both as empty strings.
        PaymentIntent paymentIntent = e.getPaymentIntent();
        String intentStatus = paymentIntent != null ? getPaymentIntentStatus(paymentIntent.getStatus()) : "";
        payCallback(code, e.getMessage(), "fail", paymentIntent != null ? paymentIntent.getId() : "", intentStatus);
    }

    // 支付后回调
    private void payCallback(final String code, final String msg, final String status, final String payIntentId, final String intentStatus) {
        // When startPayment was never called or the activity is finishing, the result is dropped
        // and Dart is not told.
        if(activity != null && channel != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, " 支付后回调 ....................code = " + code);
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", code);
                    map.put("msg", msg);
                    map.put("status", status);
                    map.put("payIntentId", payIntentId);
                    map.put("intentStatus", intentStatus);
                    // Every payment step, intermediate and final, uses the same method name, so
                    // Dart tells them apart by code and status.
                    channel.invokeMethod("onPayFinish", map);
                }
            });
        }

    }


    // 连接后回调
    private void connectCallback(final Activity activity, final MethodChannel channel, final Reader reader, final int status, final String msg) {
        // Uses the activity and channel passed per call, not the payment fields, so connection
        // reports do not depend on startPayment.
        if(activity != null && channel != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "连接后回调.................... status = " + status);
                    Map<String, Object> map = new HashMap<>();
                    // Unlike discovery, the reader is serialized by Gson from its own fields
                    // rather than through getMapData, so the keys differ.
                    map.put("data", reader != null ? new Gson().toJson(reader) : null);
                    map.put("status", status);
                    map.put("msg", msg);
                    channel.invokeMethod("getConnectionStatus", map);
                }
            });
        }

    }

    // 付款意向 String类型
    public String getPaymentIntentStatus(PaymentIntentStatus status) {
        // Maps the SDK enum to lowercase snake_case strings; any value not listed returns an empty
        // string, and a null status throws NullPointerException in the switch.
        String str = "";
        switch (status) {
            case REQUIRES_CONFIRMATION:
                str = "requires_confirmation";
                break;
            case REQUIRES_CAPTURE:
                str = "requires_capture";
                break;
            case REQUIRES_PAYMENT_METHOD:
                str = "requires_payment_method";
                break;
            case CANCELED:
                str = "canceled";
                break;
            case SUCCEEDED:
                str = "succeeded";
                break;
        }
        return str;
    }

    /// 模拟卡号
    /// 模拟读卡器读取卡时返回的测试数据，模拟成功信用卡读取事件。
    /// - Parameter number: 测试卡
    /// - Returns: card
    public SimulatedCardType getSimulatedCardType(String number) {

        // VISA is the default, so an unknown or differently cased name such as "visa" still gives
        // a VISA card.
        SimulatedCardType type = SimulatedCardType.VISA;
        // Switching on a String throws NullPointerException for null; connectBluetoothReader
        // checks for null before calling this.
        switch (number) {
            case "VISA":
                type = SimulatedCardType.VISA;
                break;
            case "VISA_DEBIT":
                type = SimulatedCardType.VISA_DEBIT;
                break;
            case "MASTERCARD":
                type = SimulatedCardType.MASTERCARD;
                break;
            case "MASTERCARD_PREPAID":
                type = SimulatedCardType.MASTERCARD_PREPAID;
                break;
            case "AMEX":
                type = SimulatedCardType.AMEX;
                break;
            case "AMEX_2":
                type = SimulatedCardType.AMEX_2;
                break;
            case "DISCOVER":
                type = SimulatedCardType.DISCOVER;
                break;
            case "DISCOVER_2":
                type = SimulatedCardType.DISCOVER_2;
                break;
            case "DINERS":
                type = SimulatedCardType.DINERS;
                break;
            case "DINERS_14_DIGITS":
                type = SimulatedCardType.DINERS_14_DIGITS;
                break;
            case "JCB":
                type = SimulatedCardType.JCB;
                break;
            case "CHARGE_DECLINED":
                type = SimulatedCardType.CHARGE_DECLINED;
                break;
            case "CHARGE_DECLINED_INSUFFICIENT_FUNDS":
                type = SimulatedCardType.CHARGE_DECLINED_INSUFFICIENT_FUNDS;
                break;
            case "CHARGE_DECLINED_LOST_CARD":
                type = SimulatedCardType.CHARGE_DECLINED_LOST_CARD;
                break;
            case "CHARGE_DECLINED_STOLEN_CARD":
                type = SimulatedCardType.CHARGE_DECLINED_STOLEN_CARD;
                break;
            case "CHARGE_DECLINED_EXPIRED_CARD":
                type = SimulatedCardType.CHARGE_DECLINED_EXPIRED_CARD;
                break;
            case "CHARGE_DECLINED_PROCESSING_ERROR":
                type = SimulatedCardType.CHARGE_DECLINED_PROCESSING_ERROR;
                break;
            case "INTERAC":
                type = SimulatedCardType.INTERAC;
                break;
            case "UNION_PAY":
                type = SimulatedCardType.UNION_PAY;
                break;
            case "MASTERCARD_DEBIT":
                type = SimulatedCardType.MASTERCARD_DEBIT;
                break;
            // Unmatched names keep the VISA default set above.
            default:
                break;
        }

        return type;
    }


}
