package com.common.sdk.base.model;

/**
 * One analytics event, as EventLogger builds it and EventStore keeps it in event_data. Times are
 * seconds on the server's clock.
 */
public class LogEvent {

    private int id;
    private String name;
    private long starTime;
    private long sendTime;
    private long timingTime;
    private boolean timing;
    private String data;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getTimingTime() {
        return timingTime;
    }

    public void setTimingTime(long timingTime) {
        this.timingTime = timingTime;
    }

    public void setTiming(boolean timing) {
        this.timing = timing;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
