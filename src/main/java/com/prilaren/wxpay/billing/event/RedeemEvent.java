/*
 * Event carrying a redeem outcome plus whether the user is a core user; one constructor fills the
 * result code, the other the goods id.
 */
package com.prilaren.wxpay.billing.event;

public class RedeemEvent {
    private boolean isCoreUser;
    private int resultCode;
    public String goodsId;

    public RedeemEvent(int resultCode, boolean isCoreUser) {
        this.resultCode = resultCode;
        this.isCoreUser = isCoreUser;
    }

    /**
     * Leaves resultCode at 0, just as the other constructor leaves goodsId null.
     */
    public RedeemEvent( String goodsId,boolean isCoreUser) {
        this.goodsId = goodsId;
        this.isCoreUser = isCoreUser;
    }

    public boolean isCoreUser() {
        return isCoreUser;
    }

    public void setCoreUser(boolean coreUser) {
        isCoreUser = coreUser;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
