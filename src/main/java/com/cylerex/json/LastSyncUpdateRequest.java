package com.cylerex.json;

import com.cylerex.model.EnterEmail;
import com.cylerex.model.LoginDetail;
import com.cylerex.model.Normal;
import com.cylerex.model.PurchaseResultDetail;
import com.cylerex.model.SignupFail;
import com.cylerex.model.SyncRequestDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage and lifecycle event for the server's statistics. The event goes under "requestdetail" as
 * {"trantype":...}; a purchase result adds result, packageid, gorderid, googletoken and
 * purchasedate.
 */
public class LastSyncUpdateRequest implements FcsCommand {

    /**
     * The strings start empty, but requestDetail starts null. getJSON and getString both call it,
     * so it must be set before either is used.
     */
    private String apkVer = "";
    private String osVer = "";
    private String nickname = "";
    private int iaid;
    private SyncRequestDetail requestDetail;

    public String getApkVer() {
        return apkVer;
    }

    public void setApkVer(String apkVer) {
        this.apkVer = apkVer;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIaid() {
        return iaid;
    }

    public void setIaid(int iaid) {
        this.iaid = iaid;
    }

    public SyncRequestDetail getRequestDetail() {
        return requestDetail;
    }

    public void setRequestDetail(SyncRequestDetail requestDetail) {
        this.requestDetail = requestDetail;
    }

    @Override
    public String getJSON() {
        JSONObject detail = new JSONObject();
        detail.put("trantype", getRequestDetail().getTranType());
        // Only a purchase result adds keys; every other event sends trantype alone.
        if (getRequestDetail() instanceof PurchaseResultDetail) {
            PurchaseResultDetail purchase = (PurchaseResultDetail) getRequestDetail();
            detail.put("result", purchase.getResult());
            detail.put("packageid", purchase.getPackageId());
            detail.put("gorderid", purchase.getgOrderId());
            // org.json drops keys with null values, so a null purchase field leaves its key out
            // and setJSON then rejects the text.
            detail.put("googletoken", purchase.getGoogleToken());
            detail.put("purchasedate", purchase.getPurchaseDate());
        }

        JSONObject obj = new JSONObject();
        obj.put("apkver", getApkVer());
        obj.put("osver", getOsVer());
        obj.put("nickname", getNickname());
        obj.put("iaid", getIaid());
        obj.put("requestdetail", detail);
        return obj.toString();
    }

    /**
     * Returns true when a key is missing; the fields read before it are already set. The event
     * class is chosen by "trantype", any type without a class of its own being a Normal.
     */
    @Override
    public boolean setJSON(String jsonstring) {
        try {
            JSONObject json = new JSONObject(jsonstring);
            setApkVer(json.getString("apkver"));
            setOsVer(json.getString("osver"));
            setNickname(json.getString("nickname"));
            setIaid(json.getInt("iaid"));

            // If requestdetail is missing or lacks trantype, the four fields above are already
            // replaced but requestDetail keeps its old value.
            JSONObject detail = json.getJSONObject("requestdetail");
            String tranType = detail.getString("trantype");
            if (LoginDetail.TRAN_TYPE.equals(tranType)) {
                // For these types only trantype is read; other keys in the detail are ignored.
                setRequestDetail(new LoginDetail());
            } else if (EnterEmail.TRAN_TYPE.equals(tranType)) {
                setRequestDetail(new EnterEmail());
            } else if (SignupFail.TRAN_TYPE.equals(tranType)) {
                setRequestDetail(new SignupFail());
            } else if (PurchaseResultDetail.TRAN_TYPE.equals(tranType)) {
                PurchaseResultDetail purchase = new PurchaseResultDetail();
                // All five keys are required. If one is missing, the half-built purchase is
                // dropped and requestDetail is unchanged.
                purchase.setResult(detail.getString("result"));
                purchase.setPackageId(detail.getString("packageid"));
                purchase.setgOrderId(detail.getString("gorderid"));
                purchase.setGoogleToken(detail.getString("googletoken"));
                purchase.setPurchaseDate(detail.getString("purchasedate"));
                setRequestDetail(purchase);
            } else {
                // The raw trantype is kept, so an unknown event writes back the same value it was
                // read with.
                Normal normal = new Normal();
                normal.setTranType(tranType);
                setRequestDetail(normal);
            }
            return false;
        } catch (JSONException ex) {
            return true;
        }
    }

    @Override
    public String getString() {
        return "cmd:LastSyncUpdateRequest,apkver:" + getApkVer() + ",osver:" + getOsVer() + ",nickname:" + getNickname()
                + ",iaid:" + getIaid() + ",trantype:" + getRequestDetail().getTranType();
    }

    public String getOptCode() {
        return LAST_SYNC_UPDATE_OPT_CODE;
    }

    /**
     * Round-trips a main-view resume event through getJSON and setJSON and prints both forms.
     */
    public static void test_Normal() {
        Normal normal = new Normal();
        normal.setTranType("app_main_view_resume");

        LastSyncUpdateRequest req = new LastSyncUpdateRequest();
        req.setApkVer("1.1.0");
        req.setOsVer("10");
        req.setNickname("Tester");
        req.setIaid(1001);
        req.setRequestDetail(normal);
        System.out.println("req->" + req.getJSON());

        LastSyncUpdateRequest req2 = new LastSyncUpdateRequest();
        // Feeds the first form back in, so the second print shows what setJSON rebuilt.
        req2.setJSON(req.getJSON());
        System.out.println("req2->" + req2.getJSON());
    }
}
