/*
 * Maps the SIM operator code to one of three operator types, or to UNKNOWN, and stores the answer
 * in SdkState.operator on every call.
 */
package flow;

import android.content.Context;
import android.telephony.TelephonyManager;

import sdkstate.SdkState;

/** Tells the operator from the SIM's MCC+MNC and keeps it in SdkState.operator. */
public final class OperatorResolver {
    private static final OperatorResolver INSTANCE = new OperatorResolver();

    public static OperatorResolver getInstance() {
        return INSTANCE;
    }

    public String getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String type;
        // String.valueOf turns a null operator into "null", so the switch does not throw and that
        // case falls to default.
        switch (String.valueOf(manager.getSimOperator())) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                type = "CMCC";
                break;
            case "46001": case "46006": case "46009":
                type = "CUCC";
                break;
            case "46003": case "46005": case "46011":
                type = "CTCC";
                break;
            // Any code not listed, including the null case, becomes UNKNOWN.
            default:
                type = "UNKNOWN";
        }
        // Written even when the type is UNKNOWN, so SdkState.operator always holds the last call's
        // answer.
        SdkState.operator = type;
        return type;
    }
}
