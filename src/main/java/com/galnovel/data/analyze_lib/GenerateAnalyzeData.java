/*
 * Buffers analytics events and uploads them as one JSON payload made of shared common fields plus
 * an event list. generateEvent flushes the buffer only when more than five seconds have passed
 * since the last flush, so events in that window wait for a later call. senEventImmediately
 * flushes at once, and generateSingleEvent sends one event outside the buffer. Every upload goes
 * through generateAnalyData, which in debug mode logs and writes to a file instead of sending, and
 * otherwise encrypts and posts asynchronously. Failed batches sent with isAddFail set are added to
 * failEvents, and saveEvent persists that list.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.galnovel.data.analyze_lib.bean.AnalyzeData;
import com.galnovel.data.analyze_lib.bean.EventData;
import com.galnovel.data.analyze_lib.net.OkHttpUtil;
import com.galnovel.data.analyze_lib.util.EncryptUtil;
import com.galnovel.data.analyze_lib.util.SDCardFileUtil;
import com.galnovel.data.analyze_lib.util.SPUtilFailEvent;

import java.util.ArrayList;
import java.util.List;

public class GenerateAnalyzeData {

    private ArrayList<EventData> eventList = new ArrayList<>();

    /**
     * Starts at construction time, so the first buffered event only triggers a flush once five
     * seconds have passed since the object was created.
     */
    private Long sendTime = System.currentTimeMillis();


    //5秒钟上报一次
    private static final int SEND_DURING = 5000;

    /**
     * Queried on every upload for the network type and uid written into the shared common data.
     */
    private final OnSendEventDataListenr onSendEventDataListenr;

    /**
     * Holds events whose upload failed. Nothing here clears it, so each saveEvent rewrites
     * everything gathered so far.
     */
    private ArrayList<EventData> failEvents = new ArrayList<>();


    public GenerateAnalyzeData(OnSendEventDataListenr onSendEventDataListenr) {
        this.onSendEventDataListenr = onSendEventDataListenr;
    }

    public interface OnSendEventDataListenr {
        String getWJ_Uid();

        String getNetType();
    }

    private static GenerateAnalyzeData instance;


    /**
     * 上报日志的callBack
     */
    public interface AnalyzeCallBack {
        void fail();
    }

    public void generateEvent(EventData eventData) {
        if (AnalyzeAgent.getInstance().isDebug()) {
            Log.e("generateAnalyDataSingle", JSON.toJSONString(eventData));
        }
        eventList.add(eventData);

        //如果超过5s中没有上报则发送一次
        if (System.currentTimeMillis() - sendTime > SEND_DURING) {

            // Copy before clearing so the list handed to the asynchronous request is not emptied
            // by the clear.
            ArrayList<EventData> sendData = new ArrayList<>();
            sendData.addAll(eventList);
            eventList.clear();

            sendTime = System.currentTimeMillis();

            generateAnalyData(sendData, true);
        }
    }

    /**
     * Skips the buffer and timer. Passing false means a failed send of this event is not added to
     * failEvents.
     */
    public void generateSingleEvent(EventData eventData) {
        ArrayList<EventData> sendData = new ArrayList<>();
        sendData.add(eventData);

        generateAnalyData(sendData, false);
    }

    /**
     * 将没有上报成功的数据进行保存,保存在sp中
     */
    public void saveEvent(Context context, EventData eventData) {
        // Stores the pending buffer as well, then clears it.
        failEvents.addAll(eventList);
        eventList.clear();
        if(eventData!=null) {
            failEvents.add(eventData);
        }
        // Serializes the whole accumulated failure list, replacing the previously stored string.
        SPUtilFailEvent.putData(context, JSON.toJSONString(failEvents));
    }

    /**
     * 立即上报
     */
    public void senEventImmediately(EventData eventData) {

        eventList.add(eventData);

        ArrayList<EventData> sendData = new ArrayList<>();
        sendData.addAll(eventList);
        eventList.clear();

        sendTime = System.currentTimeMillis();

        generateAnalyData(sendData, true);
    }

    /**
     * Sends the given list as is, without touching the buffer or sendTime, and records it as
     * failed if the request fails.
     */
    public void sendMessage(List<EventData> data) {
        generateAnalyData(data, true);
    }

    /**
     * 1. 在不处于debug的模式下，直接使用加密当时上报
     * 2. 在debug模式下，直接写在本地
     */
    private void generateAnalyData(final List<EventData> events, final Boolean isAddFail) {
        AnalyzeData data = new AnalyzeData();

        // Refreshes the shared static common fields just before serializing, so each payload
        // carries the current network type and uid.
        CommonParam.commonData.setNet_type(onSendEventDataListenr.getNetType());

        CommonParam.commonData.setWj_uid(onSendEventDataListenr.getWJ_Uid());
        CommonParam.getCommonData();
        data.common = CommonParam.commonData;
        data.events = events;

        // Circular reference detection is off, so shared objects are written in full rather than
        // as fastjson reference placeholders.
        String dataStr = JSON.toJSONString(data, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});


        if (AnalyzeAgent.getInstance().isDebug()) {
            Log.e("generateAnalyData", dataStr);
            SDCardFileUtil.GetInstance(AnalyzeAgent.getApplication()).writeSDFile(AnalyzeAgent.getApplication().getPackageName() + "_analyze.log", dataStr);
        } else {
            //加密后的数据
            String encryString = EncryptUtil.encryptString(dataStr, 1);

            // If encryption yields null or empty, nothing is sent and the events are not recorded
            // as failed.
            if (!TextUtils.isEmpty(encryString)) {

                OkHttpUtil.getInstance().doRequestAsync(encryString, new AnalyzeCallBack() {
                    @Override
                    public void fail() {
                        if (isAddFail) {
                            failEvents.addAll(events);
                        }
                    }
                });

            }

        }

    }

}
