/*
 * Resolves host names for OkHttp, first from a shared cache of addresses fetched from dns.google
 * over HTTPS, then from the system resolver, and only when that throws, from a blocking dns.google
 * query. Fetched answers become IPv4 addresses in storeDnsResult and are kept per host in dnsCache
 * under cacheLock. getNetDnsList can fill the cache ahead of time for every host registered with
 * addHost, and clearNetDnsList empties it. Each lookup path reports its type, elapsed time and
 * result code through recordLookupStats.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import com.transsion.pay.paysdk.manager.ApiConsts;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.net.DnsRsp;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatistics;
import com.transsion.pay.paysdk.manager.statistics.PaySDKStatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * DNS that falls back to Google's DNS-over-HTTPS resolver when the system lookup fails
 */
public class GoogleDns implements Dns {

    /**
     * Addresses resolved through Google DNS, keyed by host name
     */
    public static HashMap<String,List<InetAddress>> dnsCache = new HashMap<>();

    static final String DNS_URL = "https://dns.google/resolve?name="+ ApiConsts.HOST+"&type=a&do=1";


    public static final int DNS_SYSTEM = 0;
    public static final int DNS_GOOGLE = 1;
    /**
     * DNS resolution host name
     */
    public static final List<String> hostList = new ArrayList<>();

    static {
        // The API host is the one getNetDnsList prefetches (DNS_URL).
        addHost(ApiConsts.HOST);
    }

    /**
     * Separate client with 15-second connect and read timeouts, used for every dns.google query
     * here, both the queued prefetch and the blocking fallback.
     */
    public static OkHttpClient dnsClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    /**
     * Registers a host for getNetDnsList; a host already in hostList is not added twice.
     */
    public static void addHost(String host){
        if(!hostList.contains(host)){
            hostList.add(host);
        }
    }

    /**
     * Returns the code that lookup treats as the result. A nonzero Status is returned without
     * touching the cache, and a missing Answer list returns 0 with nothing cached. Any exception,
     * such as null data or an answer whose data is not a dotted four-number address, returns 10
     * and caches nothing. A successful store replaces any earlier list for the host.
     */
    public static int storeDnsResult(String hostName, DnsRsp data){
        try{
            if(data.code!= 0){
                return data.code;
            }

            ArrayList<InetAddress> dnsList = new ArrayList<>();

            if(data.list==null){
                return data.code;
            }

            for(DnsRsp.DnsIp dnsIp:data.list){
                // Every address is labelled with OkHttpFactory.OPTIMIZATION_HOST_GOOGLE as its
                // host name rather than with hostName.
                InetAddress inetAddress = InetAddress.getByAddress(OkHttpFactory.OPTIMIZATION_HOST_GOOGLE,convertIpPortToBytes(dnsIp.ip));
                dnsList.add(inetAddress);
            }

            try{
                cacheLock.writeLock().lock();
                dnsCache.put(hostName,dnsList);
            }finally {
                cacheLock.writeLock().unlock();
            }
            return data.code;
        }catch(Throwable e){
            return 10;
        }
    }

    /**
     * Enqueues one asynchronous query for each registered host whose cache entry is missing or
     * empty; replies are stored through storeDnsResult, and failures are ignored, so the entry may
     * stay empty.
     */
    public static void getNetDnsList(){
        Iterator<String> hostIterator = hostList.iterator();
        while(hostIterator.hasNext()){
            final String hostName = hostIterator.next();
            List<InetAddress> cacheResult = getCachedAddresses(hostName);
            if(cacheResult!=null&&!cacheResult.isEmpty()){
                continue;
            }
            Request request = buildDnsRequest(hostName);
            dnsClient.newCall(request).enqueue(new ObjectCallBack<DnsRsp>() {
                @Override
                public void onResponse(Call call, DnsRsp dnsRsp) {
                    storeDnsResult(hostName,dnsRsp);
                }

                @Override
                public void onFailure(Call call, int statusCode, String errMsg) {

                }
            });
        }
    }

    /**
     * The host name goes into the query string without encoding.
     */
    public static Request buildDnsRequest(String hostName){
        String dnsUrl = "https://dns.google/resolve?name="+ hostName+"&type=a&do=1";
        return new Request.Builder().url(dnsUrl).get().build();

    }

    private static byte[] convertIpPortToBytes(String ipPort){
        String ipArray[] = ipPort.split("\\.");
        byte[] ipByte = new byte[4];
        for(int index = 0; index < 4;index++){
            int ipInt = Integer.parseInt(ipArray[index]);
            ipInt = ipInt&0xff;
            ipByte[index] = (byte)ipInt;
        }
        return ipByte;
    }
    /**
     * Guards dnsCache: reads take the read lock, while storeDnsResult and clearNetDnsList take the
     * write lock.
     */
    public static final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();

    /**
     * The default local DNS parse returns parsing if it fails, the internet DNS returns
     * @param hostName
     * @return
     * @throws UnknownHostException
     */
    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        List<InetAddress> addressList = null;
        int type = 0;
        long curTime = System.currentTimeMillis();
        int res = 0;
        // A cached list is used before the system resolver and is recorded as type 1 with zero
        // elapsed time.
        addressList = getCachedAddresses(hostName);
        if(addressList !=null&&!addressList.isEmpty()){
            type = 1;
            recordLookupStats(type,0,res);
        }else{
            try{
                // Timed and recorded as type 0; any throwable here, not only UnknownHostException,
                // moves on to the Google path.
                addressList = SYSTEM.lookup(hostName);
                recordLookupStats(type,System.currentTimeMillis()-curTime,res);
            }catch (Throwable e){
                type = 1;
                long googleTime = System.currentTimeMillis();
                // The system failure is recorded on its own, with result 1, before the Google
                // attempt is timed from googleTime.
                recordLookupStats(DNS_SYSTEM,googleTime-curTime,1);
                res = 0;

                // The cache is checked again because a prefetch may have filled it since the first
                // check; a hit skips the query and leaves res at 0.
                addressList = getCachedAddresses(hostName);
                if(addressList!=null&&!addressList.isEmpty()){
                }else{
                    Request request = buildDnsRequest(hostName);
                    try{
                        // Blocks the looking-up thread for up to dnsClient's timeouts; a 200 reply
                        // is parsed and stored, any other status becomes res, and a throw during
                        // the call, the read or the parse sets res to 11.
                        Response response = dnsClient.newCall(request).execute();
                        if(response.code() == 200){
                            res = storeDnsResult(hostName, PayUtil.fromJson(response.body().string(), DnsRsp.class));
                        }else{
                            res = response.code();
                        }

                    }catch(Throwable ex){
                        res = 11;
                    }

                }
                addressList = getCachedAddresses(hostName);
                // Any nonzero code (an HTTP status, 10, 11 or a DNS Status) or a missing list fails the lookup.
                if(res!=0||addressList==null){
                    // A failure with res 0 means no list was cached, for example after a reply
                    // without an Answer list, and is reported as 12.
                    recordLookupStats(type,System.currentTimeMillis()-googleTime,res==0?12:res);
                    throw new UnknownHostException("google&system dns failed");
                }
                recordLookupStats(type,System.currentTimeMillis()-googleTime,res);
            }

        }
        PaySDKLogUtil.logI("a","dns hostname:"+hostName+" useType:"+type+" past:"+(System.currentTimeMillis()-curTime));

        return addressList;
    }

    /**
     * check dns
     * @param type {@link #DNS_SYSTEM} {@link #DNS_GOOGLE}
     * @param past time spent
     * @param result 0 success,
     */
    public final void recordLookupStats(int type,long past,int result){
        // Builds one DNS statistics record from GlobalCache identifiers, using an empty country
        // when no country data is loaded.
        PaySDKStatisticsEntity.DNSLookupEntity lookupEntity = new PaySDKStatisticsEntity.DNSLookupEntity();
        lookupEntity.ap_id= GlobalCache.getInstance().apId;
        lookupEntity.appkey= GlobalCache.getInstance().apiKey;
        lookupEntity.custid= GlobalCache.getInstance().customApiKey;
        lookupEntity.cp= GlobalCache.getInstance().cpId;
        lookupEntity.country=GlobalCache.getInstance().countryCurrencyData!=null?GlobalCache.getInstance().countryCurrencyData.countryCode:"";
        lookupEntity.mccmnc=PayUtil.getSimOperator(GlobalCache.getInstance().mContext);
        lookupEntity.type=type;
        lookupEntity.past = past;
        lookupEntity.result = result;
        PaySDKStatistics.getInstance().paySDKDNSLookup(lookupEntity);
    }

    /**
     * Returns the list object held in the cache itself, not a copy, or null when the host has no
     * entry.
     */
    public static List<InetAddress> getCachedAddresses(String hostName){
        try{
            cacheLock.readLock().lock();
            return dnsCache.get(hostName);
        }finally {
            cacheLock.readLock().unlock();
        }
    }

    /**
     * After this, later lookups go to the system resolver and, if it fails, to a fresh dns.google
     * query.
     */
    public static void clearNetDnsList() {
        try{
            cacheLock.writeLock().lock();
            dnsCache.clear();
        }finally {
            cacheLock.writeLock().unlock();
        }
    }
}
