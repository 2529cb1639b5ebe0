/*
 * Loads native ads from the SGViv SDK for the TBViva native slot, and accepts only nativeAdType 1.
 * Each loadAd creates a NativeAdSession that takes this adapter twice (through its adapter and
 * listener fields) and holds the unified ad and a data list. The session's AdLoadListener is
 * registered as the SDK load listener. onNativeAdLoadSuccess and onNativeAdFailToLoad forward
 * results to callLoadSuccess or callLoadFail. isReady, getNativeAdDataList, notifyBiddingResult
 * and destroyAd all act on the current session, which destroyAd drops.
 */
package com.renberix.sgviva;

import android.content.Context;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.natives.SGVivNativeRequest;
import com.vivasg.sdk.natives.SGVivNativeUnified;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.models.BidPrice;
import com.renberix.sdk.natives.TBVivaNativeData;

import java.util.List;
import java.util.Map;

/**
 * native广告
 * */

public class SGVivaNativeAdAdapter extends TBVivaCustomNativeAdapter implements NativeAdCallbacks.NativeAdListener {

    /**
     * Replaced by every type-1 load. It is null before the first load and after destroyAd.
     */
    private NativeAdSession session;

    @Override
    public void destroyAd() {
        // Destroying with no session does nothing.
        if(session == null){
            return;
        }
        if(session.unifiedAd != null){
            session.unifiedAd.destroy();
            session.unifiedAd = null;
        }
        session = null;
    }

    @Override
    public List<TBVivaNativeData> getNativeAdDataList() {
        // Returns null rather than an empty list when there is no session.
        if(session == null){
            return null;
        }
        return session.nativeDataList;
    }

    @Override
    public boolean isReady() {
        if(session == null){
            return false;
        }
        // Ready only while the current session's list holds items. loadAd clears that list at the
        // start of each load.
        return !session.nativeDataList.isEmpty();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localParams, Map<String, Object> serverParam) {
        try{
            String placementId = (String) serverParam.get("placementId");
            int nativeAdType = getNativeAdType();
            SGVivaLog.i("SGVivaNativeAdAdapter#loadAd: placementId = " + placementId + ", nativeAdType = " + nativeAdType);
            // Every other native type fails at once without building a request.
            if(nativeAdType == 1){
                NativeAdSession newSession = new NativeAdSession(this,this);
                // The session is stored before the request is built, so notifyBiddingResult and
                // destroyAd can reach it even if later setup throws.
                session = newSession;
                try {
                    newSession.nativeDataList.clear();
                    Map<String, Object> extOptions = AdExtrasBuilder.build("SGVivaNativeAdAdapter#", newSession.adapter);
                    String userId = newSession.adapter.getUserId();
                    SGVivNativeRequest request = new SGVivNativeRequest(placementId, userId, localParams);
                    request.setExtOptions(extOptions);
                    newSession.unifiedAd = new SGVivNativeUnified(request);
                    // The listener is bound to this particular session object, not to the field.
                    newSession.unifiedAd.setNativeAdLoadListener(new NativeAdSession.AdLoadListener(newSession));
                    int biddingType = newSession.adapter.getBiddingType();
                    // The three bidding modes match the splash adapter, except that types 1 and
                    // other request getAdCount ads instead of one.
                    if (biddingType == 0) {
                        newSession.unifiedAd.loadAd(newSession.adapter.getHbResponseStr());
                    } else if (biddingType == 1) {
                        try {
                            Object bidFloor = serverParam.get("bidFloor");
                            if (bidFloor != null) {
                                newSession.unifiedAd.setBidFloor((Integer) bidFloor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newSession.unifiedAd.setCurrency("CNY");
                        newSession.unifiedAd.loadAd(newSession.adapter.getAdCount());
                    } else {
                        newSession.unifiedAd.loadAd(newSession.adapter.getAdCount());
                    }
                } catch (Throwable throwable) {
                    // Setup failures are routed through the session's listener, which for this
                    // adapter reaches callLoadFail. The call is skipped if the listener is null.
                    if (newSession.listener != null) {
                        newSession.listener.onNativeAdFailToLoad(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
                    }
                }
            }else{
                // The outer catch covers failures outside the inner block, such as a non-String
                // placementId or a null serverParam.
                callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType."));
            }
        }catch (Throwable throwable){
            callLoadFail(new TBVivaAdapterError(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), throwable.getMessage()));
        }
    }

    /**
     * 发送竞价结果
     * @param winPrice 竞价胜利价格
     */
    @Override
    public void notifyBiddingResult(boolean isWin, String winPrice, Map<String, Object> referBidInfo) {
        SGVivaLog.i("SGVivaNativeAdAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + winPrice + ", referBidInfo = " + referBidInfo);
        // With no session there is nothing to notify, so the result is dropped.
        if (session == null) {
            return;
        }
        try {
            Map bidInfoToOut = TBVivaBidUtil.getBidInfoToOut(isWin, referBidInfo);
            int channelId = getChannelId();
            SGVivaLog.i("SGVivaNativeAdAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + bidInfoToOut);
            Map<String, String> bidInfoWithChannel = TBVivaBidUtil.getBidInfoWithChannel(channelId, isWin, referBidInfo, bidInfoToOut);
            SGVivaLog.i("SGVivaNativeAdAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
            Map<String, Object> map;
            if (bidInfoWithChannel == null) {
                map = SGVivaAdapterProxy.castBiddingInfo(isWin, bidInfoToOut);
            } else {
                map = SGVivaAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);
            }
            SGVivaLog.i("SGVivaNativeAdAdapter#notifyBiddingResult: map = " + map);
            if (isWin) {
                // A session can exist without a unified ad when setup threw before the ad was
                // created.
                if(session.unifiedAd != null){
                    session.unifiedAd.sendWinNotificationWithInfo(map);
                }
            } else {
                if(session.unifiedAd != null){
                    session.unifiedAd.sendLossNotificationWithInfo(map);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and no framework callback is made.
            SGVivaLog.e("SGVivaNativeAdAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

    @Override
    public void onNativeAdFailToLoad(TBVivaAdapterError error) {
        SGVivaLog.e("SGVivaNativeAdAdapter#onNativeAdFailToLoad: error = " + error.toString());
        callLoadFail(error);
    }
    @Override
    public void onNativeAdLoadSuccess(List<TBVivaNativeData> ads, String hbPrices) {
        int biddingType = getBiddingType();
        SGVivaLog.i("SGVivaNativeAdAdapter#onNativeAdLoadSuccess: price = " + hbPrices + ", biddingType = " + biddingType);
        // The hbPrices string becomes the bid price only in bidding type 1 and only while a
        // session exists. callLoadSuccess receives the ads in every case.
        if(session != null){
            if (biddingType == 1) {
                callLoadBiddingSuccess(new BidPrice(hbPrices));
            }
        }
        callLoadSuccess(ads);
    }

}
