/*
 * Handles the results of a phone-number login SDK (init, phone info, token and auth page
 * callbacks): it updates shared flags in SdkState, stops the pending TimeoutScheduler and passes
 * timing reports to ReportManager, ResultDispatcher and the next flow singleton. The same class
 * also picks a model loader in build, and reads a device OAID from vendor services in loadIds and
 * isSupported; vendorType selects the branch in all three. Each callback computes two elapsed
 * times from uptimeMillis. Each one catches any Exception and logs it rather than rethrowing, so a
 * failing report never reaches the SDK.
 */
package device.identity;

import modelloader.ModelLoader;
import modelloader.ModelLoaderFactory;
import modelloader.MultiModelLoaderFactory;
import modelloader.ResourceLoader;
import modelloader.VariantModelLoader;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoCallbacks;
import com.chuanglan.shanyan_sdk.listener.InitCallbacks;
import com.chuanglan.shanyan_sdk.listener.LoginAuthCallbacks;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthCallbaks;

import flow.AuthPageFlow;
import flow.InitFollowUp;
import flow.InitTracker;
import flow.OperatorResolver;
import flow.PhoneInfoFlow;
import flow.ResultDispatcher;
import flow.TokenFlow;

import idcache.IdCache;

import oaid.OaidCallback;
import oaid.OaidException;
import oaid.OaidProvider;
import oaid.ServiceLauncher;
import oaid.SystemPropertyReader;

import oaidservice.AsusIdReader;
import oaidservice.CoolpadIdReader;
import oaidservice.CreatorIdReader;
import oaidservice.GmsIdReader;
import oaidservice.MsaIdReader;
import oaidservice.SamsungIdReader;
import oaidservice.ServiceBinder;
import oaidservice.ZuiIdReader;

import report.InitReportTask;
import report.ReportManager;
import report.ResultReportTask;

import sdkstate.SdkState;

import sdkutil.SdkUtils;
import sdkutil.TimeoutScheduler;

import util.ValueSupplier;

import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class DeviceIdProvider implements ModelLoaderFactory, ValueSupplier, GetPhoneInfoCallbacks, InitCallbacks, LoginAuthCallbacks, OpenLoginAuthCallbaks, OaidProvider {
    /**
     * Holds the application context when built with the Context-only constructor. The two-argument
     * constructor stores the given context unchanged, and the int-only constructor leaves it null,
     * which turns every loadIds branch into a no-op.
     */
    public Context context;
    /**
     * Created on first use by getInstance with vendorType 25 and no context. No case in build,
     * loadIds or isSupported matches 25, so that instance always takes each method's default
     * branch.
     */
    public static DeviceIdProvider instance;
    /**
     * Selects the branch in build, loadIds and isSupported: 1 to 7 pick loaders, 15 to 23 pick
     * OAID sources, and any other value takes the defaults.
     */
    public final int vendorType;

    public DeviceIdProvider(Context context) {
        // The Context-only constructor fixes vendorType at 16, so such an instance uses the
        // case-16 branch of loadIds and isSupported and the default loader in build.
        vendorType = 16;
        // An Application is already application-scoped. Any other context is swapped for its
        // application context so that this long-lived object does not keep an Activity or Service
        // alive.
        if(context instanceof Application){
        this.context = context;
        } else{
        this.context = context.getApplicationContext();
       }
    }

    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider(25);
        }
        return instance;
    }
    public String getCachedOaid() {
        // The lookup itself happens in IdCache, with the stored context and a null second
        // argument.
        return IdCache.get(context, null);
    }
    /**
     * Leaves context null, so only the case-22 and default branches of isSupported give a real
     * answer without one.
     */
    public DeviceIdProvider(int vendorType) {
        this.vendorType = vendorType;
    }

    public DeviceIdProvider(Context context,int vendorType) {
        // Stores the context as given, without switching to the application context.
        this.vendorType = vendorType;
        this.context = context;
    }

    // The loader variant is selected by vendorType
    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        switch(this.vendorType) {
            // Cases 1 to 3 give the ResourceLoader this provider as its second argument, while
            // cases 5 and 6 give it a loader obtained from multiFactory.
            case 1: {
                return new ResourceLoader(this.context, this);
            }
            case 2: {
                return new ResourceLoader(this.context, this);
            }
            case 3: {
                return new ResourceLoader(this.context, this);
            }
            case 4: {
                return new VariantModelLoader(this.context, 0);
            }
            case 5: {
                // Asks the multi-factory for the loader registered from Integer models to
                // AssetFileDescriptor data and wraps it in a ResourceLoader with this context;
                // case 6 does the same for InputStream.
                ModelLoader fdLoader = multiFactory.build(Integer.class, AssetFileDescriptor.class);
                return new ResourceLoader(this.context, fdLoader);
            }
            case 6: {
                ModelLoader streamLoader = multiFactory.build(Integer.class, InputStream.class);
                return new ResourceLoader(this.context, streamLoader);
            }
            case 7: {
                return new VariantModelLoader(this.context, 1);
            }
        }

        // Any vendorType outside 1 to 7, including 16 from the Context constructor and 25 from
        // getInstance, ends here with variant 2.
        return new VariantModelLoader(this.context, 2);
    }

    @Override
    public Object get()  {
        // This needs a non-null context; without one the call throws.
        return this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void getPhoneInfoFailed (int requestCode, int innerCode, String message,
                                    String operator, int processName, String msg,
                                    long startTimeNano, long sdkStartTimeCMillis,
                                    long sdkInnerStartTimeCMillis) {
        try {
            // The pending report is finished first, so it is closed even when a later step throws.
            ReportManager.getInstance().finishPending();
            // Stop the pending timeout scheduler
            // The field is read inside the lock. It is never cleared afterwards, so later
            // callbacks call shutdownNow on an already terminated executor, which has no effect.
            synchronized (TimeoutScheduler.class) {
                ScheduledThreadPoolExecutor scheduler = TimeoutScheduler.scheduler;
                if (scheduler != null) {
                    // shutdownNow drops queued timeout tasks and interrupts running ones, so the
                    // timeout does not also report after this result has arrived.
                    scheduler.shutdownNow();
                }
            }
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"getPhoneInfoFailed innerCode", innerCode, "processName", processName, "innerDesc", operator});
            // resultMessage combines operator, innerCode, message and msg in SdkUtils, and is the
            // text sent by every report below.
            String resultMessage = SdkUtils.buildPhoneInfoFailure(operator, innerCode, message, msg);
            // Both durations assume the start values came from SystemClock.uptimeMillis. For
            // example, a start of 1000 and a current uptime of 1350 give 350 ms; values from
            // another clock would give wrong durations.
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // processName 3 marks the auth page as failed and reports through reportAuthPage, and
            // 4 clears tokenState and reports through reportToken. Any other value is handed to
            // SdkUtils.execute as a ResultReportTask with result flag 0.
            if(processName == 3) {
                SdkState.authPageState.set(0);
                SdkState.authPageFailed.set(true);
                ReportManager.getInstance().reportAuthPage(requestCode, innerCode, resultMessage, operator, msg, 1, 0, startTimeNano, sdkElapsed, innerElapsed);
            } else if(processName == 4) {
                SdkState.tokenState.set(0);
                ReportManager.getInstance().reportToken(requestCode, innerCode, resultMessage, operator, msg, 2, 0, startTimeNano, sdkElapsed, innerElapsed);
            } else {
                ReportManager reportManager = ReportManager.getInstance();
                // getClass is called only for its side effect: a null manager throws
                // NullPointerException here, before the task is built, and the catch below logs
                // it. The same idiom recurs in the other callbacks.
                reportManager.getClass();
                SdkUtils.execute(new ResultReportTask(requestCode, processName, innerCode, 2, 0, startTimeNano, sdkElapsed, innerElapsed, reportManager, resultMessage, msg, operator));
            }
        } catch (Exception e) {
            // Nothing is rethrown, so the SDK that invoked the callback never sees a failure from
            // the reporting code.
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask", new Object[]{"getPhoneInfoFailed Exception", e});
        }
    }

    @Override
    public void getPhoneInfoSuccessed (int requestCode, int innerCode, String message, String operator,
                                       int processName, long startTimeNano, long sdkStartTimeCMillis,
                                       long sdkInnerStartTimeCMillis)  {
        Context mAppContext = this.context;
        try {
            // Stop the pending timeout scheduler
            synchronized (TimeoutScheduler.class) {
                ScheduledThreadPoolExecutor scheduler = TimeoutScheduler.scheduler;
                if (scheduler != null) {
                    // The timeout is stopped before any other step, so it cannot fire while this
                    // success is being handled.
                    scheduler.shutdownNow();
                }
            }
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"getPhoneInfoSuccessed innerCode", innerCode, "processName", processName, "msg", message});
            // Records success through SdkUtils: cl_jm_f4 and cl_jm_f1 become true and
            // scripCache_sub is removed. The token and open-page success callbacks set only
            // cl_jm_f1.
            SdkUtils.putBoolean(mAppContext, "cl_jm_f4", true);
            SdkUtils.putBoolean(mAppContext, "cl_jm_f1", true);
            SdkUtils.remove(mAppContext, "scripCache_sub");
            String resultMessage = SdkUtils.buildPhoneInfoMessage(mAppContext, innerCode, operator, message);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // For 3 and 4 the success is first dispatched with the operator stored in SdkState,
            // and then the auth-page or token flow continues with the same three start times, so
            // the next stage measures from the original start.
            if(processName == 3) {
                ResultDispatcher.getInstance().dispatch(requestCode, innerCode, resultMessage, operator, SdkState.operator, processName, 2, 1, startTimeNano, sdkElapsed, innerElapsed, false);
                AuthPageFlow.getInstance().proceed(startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
            } else if(processName == 4) {
                ResultDispatcher.getInstance().dispatch(requestCode, innerCode, resultMessage, operator, SdkState.operator, processName, 2, 1, startTimeNano, sdkElapsed, innerElapsed, false);
                TokenFlow.getInstance().proceed(SdkState.operator, startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
            } else {
                // Other process values are only reported, with result flag 1. Here currentOperator
                // from SdkState fills the slot where the failure path passes msg.
                ReportManager reportManager = ReportManager.getInstance();
                String currentOperator = SdkState.operator;
                reportManager.getClass();
                SdkUtils.execute(new ResultReportTask(requestCode, processName, innerCode, 2, 1, startTimeNano, sdkElapsed, innerElapsed, reportManager, resultMessage, currentOperator, operator));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask", new Object[]{"getPhoneInfoSuccessed Exception", e});
        }
    }

    @Override
    public void getTokenFailed(int requestCode, int innerCode, String message, String operator, String msg, long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis) {
        try {
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"getTokenFailed innerCode", innerCode, "operator", msg, "msg", message});
            String resultMessage = SdkUtils.buildMessage(innerCode, operator, message);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // tokenState is cleared before reporting, so it stays 0 even if the report throws.
            SdkState.tokenState.set(0);
            // getTokenSuccessed passes the same 4 before the result flag; only the flag differs, 0
            // here and 1 there.
            ReportManager.getInstance().reportToken(requestCode, innerCode, resultMessage, operator, msg, 4, 0, startTimeNano, sdkElapsed, innerElapsed);
        }catch (Exception e){
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask",new Object[]{"getTokenFailed Exception",e});
        }
    }

    @Override
    public void getTokenSuccessed (int requestCode, int innerCode, String message, String operator,
                                   long startTimeNano, long sdkStartTimeCMillis,
                                   long sdkInnerStartTimeCMillis) {
        try {
            // Unlike getTokenFailed, this path finishes the pending report first.
            ReportManager.getInstance().finishPending();
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"getTokenSuccessed innerCode", innerCode, "operator", SdkState.operator, "msg", message});
            SdkUtils.putBoolean(this.context, "cl_jm_f1", true);
            SdkState.tokenState.set(1);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // The raw message is reported rather than a built one, and SdkState.operator fills the
            // slot where the failure path passes msg.
            ReportManager.getInstance().reportToken(requestCode, innerCode, message, operator, SdkState.operator, 4, 1, startTimeNano, sdkElapsed, innerElapsed);
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask",new Object[]{"getTokenSuccessed Exception",e});
        }
    }

    @Override
    public void loadIds(final OaidCallback callback) {
        // Every branch does nothing when context is null, so the callback is then never called.
        // Binding branches hand the callback and a reader to ServiceBinder, while content-provider
        // branches call the callback on the calling thread before returning.
        switch (vendorType) {
            case 15 -> {
                if (context != null) {
                    // An explicit action plus a component targets one service; the reader object
                    // is what differs between the binding branches.
                    Intent i = new Intent("com.asus.msa.action.ACCESS_DID");
                    i.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
                    ServiceBinder.bind(context, i, callback, new AsusIdReader());
                }
            }
            case 16 -> {
                if (context != null) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
                    // The case-16 reader is the only one constructed with this provider as an
                    // argument.
                    ServiceBinder.bind(context, i, callback, new CoolpadIdReader(this));
                }
            }
            case 17 -> {
                if (context != null) {
                    Intent i = new Intent("android.service.action.msa");
                    i.setPackage("com.android.creator");
                    ServiceBinder.bind(context, i, callback, new CreatorIdReader());
                }
            }
            case 18 -> {
                if (context != null) {
                    // Only the action and package are set, so the system resolves the matching
                    // service within that package.
                    Intent i = new Intent("com.google.android.gms.ads.identifier.service.START");
                    i.setPackage("com.google.android.gms");
                    ServiceBinder.bind(context, i, callback, new GmsIdReader());
                }
            }
            case 19 -> {
                if (context != null) {
                    Intent i = new Intent();
                    // setClassName with a package and a class targets the service just as the
                    // explicit ComponentName does in other branches.
                    i.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                    ServiceBinder.bind(context, i, callback, new ZuiIdReader());
                }
            }
            case 20 -> {
                if (context != null) {
                    Uri mUri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                    // try-with-resources closes the cursor on every path. requireNonNull turns a
                    // null cursor into an exception, and an empty cursor or a missing value column
                    // makes getString throw, so all of these end in onOaidFailed.
                    try (Cursor mCursor = context.getContentResolver().query(mUri, null, null, new String[]{"oaid"}, null)) {
                        Objects.requireNonNull(mCursor).moveToFirst();
                        String oaid = mCursor.getString(mCursor.getColumnIndex("value"));
                        // A null or empty value counts as failure, so onOaidReceived only ever
                        // receives a non-empty string here.
                        if (oaid == null || oaid.length() == 0) {
                            throw new OaidException("OAID query failed");
                        }
                        callback.onOaidReceived(oaid);
                    } catch (Exception e) {
                        callback.onOaidFailed();
                    }

                }
            }
            case 21 -> {
                if (context != null) {
                    // Start the MSA service first; failures here are ignored
                    try {
                        Intent i = new Intent("com.bun.msa.action.start.service");
                        i.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaKlService");
                        i.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
                        // Below API 26 a plain startService is allowed. From API 26 on, a service
                        // started from the background must be a foreground service, so
                        // ServiceLauncher is used instead.
                        if (Build.VERSION.SDK_INT < 26) {
                            context.startService(i);
                        } else {
                            ServiceLauncher.startForegroundService(context, i);
                        }
                    } catch (Exception ignored) {

                    }
                    // Binding is tried even if starting the service failed; it targets a different
                    // service class in the same package.
                    Intent i = new Intent("com.bun.msa.action.bindto.service");
                    i.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
                    i.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
                    ServiceBinder.bind(context, i, callback, new MsaIdReader());
                }
            }
            case 22 -> {
                if (context != null) {
                    // This branch checks isSupported itself, and for vendorType 22 that check is
                    // only an API level 29 test.
                    if (!isSupported()) {
                        new OaidException("Only supports Android 10.0 and above for Nubia");
                        callback.onOaidFailed();
                    } else {
                        try {
                            Uri mUri = Uri.parse("content://cn.nubia.identity/identity");
                            ContentProviderClient mClient = context.getContentResolver().acquireContentProviderClient(mUri);
                            // When no client can be acquired for the provider, neither callback
                            // method is called.
                            if (mClient != null) {
                                BaseBundle bundle;
                                // The client is closed in finally right after the call, so it is
                                // released even if call throws; the bundle is read only after
                                // closing.
                                try {
                                    bundle = mClient.call("getOAID", null, null);
                                } finally {
                                    mClient.close();
                                }
                                if (bundle == null) {
                                    throw new OaidException("OAID query failed: bundle is null");
                                }
                                // The ID counts only when code is 0. For example, code 0 with id
                                // abc gives abc, while a missing code reads as -1 and gives null,
                                // which then fails with the bundle's message.
                                String oaid = bundle.getInt("code", -1) == 0 ? bundle.getString("id") : null;
                                if (oaid == null || oaid.length() == 0) {
                                    throw new OaidException("OAID query failed: " + bundle.getString("message"));
                                }
                                callback.onOaidReceived(oaid);
                            }
                        } catch (Exception e) {
                            callback.onOaidFailed();
                        }
                    }
                }
            }
            case 23 -> {
                if (context != null) {
                    Intent i = new Intent();
                    i.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                    ServiceBinder.bind(context, i, callback, new SamsungIdReader());
                }
            }
            default -> {
                // Vivo identifier provider
                if (context != null) {
                    Uri mUri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                    // Unlike case 20, this query passes no selection arguments; the same cursor
                    // and empty-value checks lead to onOaidFailed.
                    try (Cursor mCursor = context.getContentResolver().query(mUri, null, null, null, null)) {
                        Objects.requireNonNull(mCursor).moveToFirst();
                        String oaid = mCursor.getString(mCursor.getColumnIndex("value"));
                        if (oaid == null || oaid.length() == 0) {
                            throw new OaidException("OAID query failed");
                        }
                        callback.onOaidReceived(oaid);
                    } catch (Exception e) {
                        callback.onOaidFailed();
                    }
                }
            }
        }
    }

    @Override
    public void initFailed (int requestCode, int innerCode, String message, String operator,
            int processName, long startTimeNano, long sdkStartTimeCMillis,
            long sdkInnerStartTimeCMillis) {
        try {
            // The operator type is resolved first, so a failure there skips every state change and
            // report below.
            String operatorType = OperatorResolver.getInstance().getOperatorType(this.context);
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"InitFailed innerCode", innerCode, "operator", operatorType, "processName", processName, "msg", message});
            // initState is cleared for every processName before branching.
            SdkState.initState.set(0);
            String resultMessage = SdkUtils.buildMessage(innerCode, operator, message);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // processName 2 skips the switch and reaches the ResultReportTask at the end; every
            // other value returns after the switch.
            if(processName != 2) {
                switch(processName){
                    case 3: {
                        SdkState.authPageState.set(0);
                        SdkState.authPageFailed.set(true);
                        ReportManager.getInstance().reportAuthPage(requestCode, innerCode, resultMessage, operator, operatorType, 1, 0, startTimeNano, sdkElapsed, innerElapsed);
                        break;
                    }
                    case 4: {
                        SdkState.tokenState.set(0);
                        ReportManager.getInstance().reportToken(requestCode, innerCode, resultMessage, operator, operatorType, 1, 0, startTimeNano, sdkElapsed, innerElapsed);
                        break;
                    }
                    case 11: {
                        // For 11, the follow-up state is reset and two InitReportTasks run: this
                        // one with flag value 2, then the general one from default.
                        SdkState.followUpState.set(0);
                        ReportManager followUpManager = ReportManager.getInstance();
                        followUpManager.getClass();
                        SdkUtils.execute(new InitReportTask(requestCode, innerCode, 1, 0, 2, startTimeNano, sdkElapsed, innerElapsed, followUpManager, operatorType, resultMessage, operator));
                        // falls through to the general init report
                    }
                    default: {
                        ReportManager initManager = ReportManager.getInstance();
                        initManager.getClass();
                        // The general init report carries the actual processName and result flag
                        // 0.
                        SdkUtils.execute(new InitReportTask(initManager, requestCode, processName, resultMessage, operatorType, innerCode, operator, 0, startTimeNano, sdkElapsed, innerElapsed));
                        break;
                    }
                }

                return;
            }

            ReportManager reportManager = ReportManager.getInstance();
            reportManager.getClass();
            SdkUtils.execute(new ResultReportTask(requestCode, processName, innerCode, 1, 0, startTimeNano, sdkElapsed, innerElapsed, reportManager, resultMessage, operatorType, operator));
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask", new Object[]{"initFailed Exception", e});
        }
    }

    @Override
    public void initSuccessed (int requestCode, int innerCode, String message, String operator,
                               int processName, long startTimeNano, long sdkStartTimeCMillis,
                               long sdkInnerStartTimeCMillis)  {
        try {
            // ResultDispatcher hears of the success first; initState and InitTracker are updated
            // only if resolving the operator type succeeds.
            ResultDispatcher.getInstance().onInitSucceeded();
            String operatorType = OperatorResolver.getInstance().getOperatorType(this.context);
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"initSuccessed innerCode", innerCode, "operator", operatorType, "processName", processName, "msg", message});
            SdkState.initState.set(1);
            InitTracker.getInstance().onInitSucceeded();
            String resultMessage = SdkUtils.buildMessage(innerCode, operator, message);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // -1, 2, 3 and 4 return early: 2 to 4 start PhoneInfoFlow and dispatch, while -1 only
            // reports. For example, processName 3 starts the phone-info flow with 3 and the same
            // three start times.
            if(-1 == processName || processName == 2 || processName == 3 || processName == 4) {
                if(processName == 2 || processName == 3 || processName == 4) {
                    PhoneInfoFlow.getInstance().start(processName, null, startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
                    ResultDispatcher.getInstance().dispatch(requestCode, innerCode, resultMessage, operator, operatorType, processName, 1, 1, startTimeNano, sdkElapsed, innerElapsed, false);
                } else {
                    ReportManager initManager = ReportManager.getInstance();
                    initManager.getClass();
                    // For -1 the report is built with the literal 1 in place of processName.
                    SdkUtils.execute(new InitReportTask(initManager, requestCode, 1, resultMessage, operatorType, innerCode, operator, 1, startTimeNano, sdkElapsed, innerElapsed));
                }

                return;
            }

            // 11 runs the follow-up flow and dispatches but does not return, so, like every other
            // remaining value, it also gets the general InitReportTask below.
            if(processName == 11) {
                InitFollowUp.getInstance().proceed(startTimeNano, sdkStartTimeCMillis, sdkInnerStartTimeCMillis);
                ResultDispatcher.getInstance().dispatch(requestCode, innerCode, resultMessage, operator, operatorType, processName, 1, 1, startTimeNano, sdkElapsed, innerElapsed, false);
            }

            ReportManager reportManager = ReportManager.getInstance();
            reportManager.getClass();
            SdkUtils.execute(new InitReportTask(reportManager, requestCode, processName, resultMessage, operatorType, innerCode, operator, 1, startTimeNano, sdkElapsed, innerElapsed));
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask",new Object[]{"initSuccessed Exception",e});
        }
    }

    @Override
    public boolean isSupported()  {
        // Package-based cases return true only when getPackageInfo returns a result. A missing
        // package makes it throw NameNotFoundException, which is swallowed, so the answer is
        // false, as it is with a null context.
        switch (vendorType) {
            case 15 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.asus.msa.SupplementaryDID", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 16 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 17 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.android.creator", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 18 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.android.vending", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 19 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 20 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        // This case looks up a content provider by authority rather than a
                        // package, the same authority that loadIds queries for vendorType 20.
                        if (context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 21 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.mdid.msa", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            case 22 -> {
                // Needs no context: support depends only on the device running API level 29 or
                // higher.
                return Build.VERSION.SDK_INT >= 29;
            }
            case 23 -> {
                boolean supported = false;
                if (context != null) {
                    try {
                        if (context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0) != null) {
                            supported = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return supported;
            }
            default -> {
                // Vivo reports support through a system property
                if (Build.VERSION.SDK_INT < 28) {
                    return false;
                } else {
                    return SystemPropertyReader.get("persist.sys.identifierid.supported", "0").equals("1");
                }
            }
        }
    }


    @Override
    public void openPageFailed (int requestCode, int innerCode, String message, String vendorOperator, String msg, long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis)  {
        try {
            // Like the phone-info failure path, this finishes the pending report first, but it
            // does not touch the TimeoutScheduler.
            ReportManager.getInstance().finishPending();
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"openPageFailed innerCode", innerCode, "operator", msg, "msg", message});
            String resultMessage = SdkUtils.buildMessage(innerCode, vendorOperator, message);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            // Both auth page flags change before the report, matching the processName 3 branches
            // of getPhoneInfoFailed and initFailed.
            SdkState.authPageState.set(0);
            SdkState.authPageFailed.set(true);
            // openPageSuccessed passes the same 3 before the result flag, with 1 instead of 0.
            ReportManager.getInstance().reportAuthPage(requestCode, innerCode, resultMessage, vendorOperator, msg, 3, 0, startTimeNano, sdkElapsed, innerElapsed);
        }catch (Exception e){
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask",new Object[]{"openPageFailed Exception",e});
        }
    }

    @Override
    public void openPageSuccessed (int requestCode, int innerCode, String message, String operator, long startTimeNano, long sdkStartTimeCMillis, long sdkInnerStartTimeCMillis)  {
        try {
            SdkUtils.logProcess("ProcessShanYanLogger", new Object[]{"openPageSuccessed innerCode", innerCode, "operator", SdkState.operator, "msg", message});
            SdkUtils.putBoolean(this.context, "cl_jm_f1", true);
            // authPageState becomes 1, but authPageFailed is not reset here, so a true left by an
            // earlier failure stays set.
            SdkState.authPageState.set(1);
            long innerElapsed = SystemClock.uptimeMillis() - sdkInnerStartTimeCMillis;
            long sdkElapsed = SystemClock.uptimeMillis() - sdkStartTimeCMillis;
            String resultMessage = SdkUtils.buildMessage(innerCode, operator, message);
            ReportManager.getInstance().reportAuthPage(requestCode, innerCode, resultMessage, operator, SdkState.operator, 3, 1, startTimeNano, sdkElapsed, innerElapsed);
        }catch (Exception e){
            e.printStackTrace();
            SdkUtils.logException("ExceptionShanYanTask",new Object[]{"openPageSuccessed Exception",e});
        }
    }
}
