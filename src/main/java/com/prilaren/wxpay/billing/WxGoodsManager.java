package com.prilaren.wxpay.billing;

import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;

import java.util.Map;

/**
 * Holds the goods map from the most recent detail query and answers lookups by goods id. Before
 * init, or when an id is missing, getGood and getGoodPrice return null.
 */
public class WxGoodsManager {
    private WxGoodsManager() {
    }

    private static class Singleton {
        private static final WxGoodsManager instance = new WxGoodsManager();
    }

    public static WxGoodsManager getInstance() {
        return Singleton.instance;
    }

    private Map<String, WXPayGoodsBrief> goods;

    public void init(Map<String, WXPayGoodsBrief> detail) {
        goods = detail;
    }

    public Map<String, WXPayGoodsBrief> getGoods() {
        return goods;
    }

    /**
     * Returns null before init has supplied a map, or when the id has no entry.
     */
    public WXPayGoodsBrief getGood(String goodId) {
        if (goods == null) {
            return null;
        }
        return goods.get(goodId);
    }

    public String getGoodPrice(String goodId) {
        WXPayGoodsBrief good = getGood(goodId);
        if (good == null) {
            return null;
        }
        return good.price;
    }

}
