/*
 * Builds, caches and hands out the list of payment channel objects, kept in one lazily created
 * singleton. requestChannels returns the cached list when it is non-empty. Otherwise
 * fetchChannelData supplies channel descriptions through a callback. These are copied into
 * channelBeans, turned into ChannelPayment objects by buildChannels and sorted by priority before
 * the caller's callback runs. Because the fetch answers synchronously, the whole path completes
 * inside the requestChannels call.
 */
package com.transsion.pay.paysdk.proxy;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;
import com.transsion.pay.paysdk.proxy.bean.ChannelBean;
import com.transsion.pay.paysdk.proxy.channel.ChannelPaymentImplPaynicornH5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 渠道管理类，该类用于初始化可用的渠道id，并通过反射实例化对应的渠道
 *
 */

public class ChannelManager {
    /**
     * Built channels in priority order; a non-empty list acts as the cache that requestChannels
     * returns.
     */
    private List<ChannelPayment> channels=new ArrayList<>();
    private List<ChannelBean> channelBeans=new ArrayList<>();

    private interface ChannelDataCallback{
        void onChannelDataLoaded(List<ChannelBean> channelBeanList);
    }

    public interface ChannelsCallback{
        void onChannelsLoaded(List<ChannelPayment> paymentList);
    }

    private ChannelManager(){
    }

    /**
     * Creates one ChannelPayment per bean; a bean whose class cannot be found or created is
     * printed and skipped, so this list can be shorter than channelBeans.
     */
    private void buildChannels() {
        for (ChannelBean channelBean : channelBeans) {
            try {
                // PaynicornH5 is constructed directly rather than through reflection, and keeps
                // the ChannelBean its own constructor creates.
                if (channelBean.name.equals("PaynicornH5")){
                    ChannelPayment channelPayment = new ChannelPaymentImplPaynicornH5();
                    channels.add(channelPayment);
                    continue;
                }

                // For a bean named Foo this resolves
                // com.transsion.pay.paysdk.proxy.channel.ChannelPaymentImplFoo, which needs an
                // accessible no-argument constructor; a class that is not a ChannelPayment fails
                // on assignment and is skipped by the catch.
                final String channelName="com.transsion.pay.paysdk.proxy.channel.ChannelPaymentImpl"+channelBean.name;
                ChannelPayment channelPayment=instantiate(channelName);
                channelPayment.channelBean=channelBean;
                channels.add(channelPayment);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Comparator<ChannelPayment> comparator = new Comparator<ChannelPayment>() {
            @Override
            public int compare(ChannelPayment c1, ChannelPayment c2) {
                // Returns 1 when c1 has the lower priority, moving it after c2; with priorities 1
                // and 3 the channel with 3 comes first.
                int ret = -1;
                if (c1.channelBean.priority < c2.channelBean.priority) {
                    ret = 1;
                }
                return ret;
            }
        };
        Collections.sort(channels, comparator);

    }

    private void fetchChannelData(final ChannelDataCallback callback) {
    //根据需求，可在这用其他方式获取渠道列表信息，本处仅做一个静态返回。
    ArrayList<ChannelBean> list = new ArrayList<>();
    ChannelBean bean1=new ChannelBean();
    bean1.name="PaynicornH5";
    list.add(bean1);

    callback.onChannelDataLoaded(list);

    }

    private <T> T instantiate(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Class<?> clz = Class.forName(className);
        return ((T) clz.newInstance());
    }

    /**
     * 获取单例
     * @return ChannelManager
     */
    public static ChannelManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ChannelManager INSTANCE = new ChannelManager();
    }


    /**
     * 请求渠道列表，有缓存时直接回调，无缓存时，通过写在那里的获取渠道列表函数获取
     * @param callback 自定义回调
     */
    public void requestChannels(final ChannelsCallback callback){
        // The cached list itself is passed out, not a copy.
        if (channels.size()>0){
            callback.onChannelsLoaded(channels);
        }else
        fetchChannelData(new ChannelDataCallback() {
        @Override
        public void onChannelDataLoaded(List<ChannelBean> channelBeanList) {
            PaySDKLogUtil.logI("ExampleSdk", "onChannelDataGet:" + channelBeanList.size());
            // Reached only when channels is empty, so rebuilding from the fresh bean list does not
            // duplicate entries.
            channelBeans.clear();
            channelBeans.addAll(channelBeanList);
            buildChannels();
            callback.onChannelsLoaded(channels);
        }
    });
    }



}
