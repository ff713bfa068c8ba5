// Stand-in for the JPush Android client (cn.jpush.android.data), which Maven Central does not serve.
package cn.jpush.android.data;

/**
 * A notification the app schedules itself: shown at its broadcast time (ms since the epoch).
 */
public class JPushLocalNotification {

    private long broadcastTime;
    private long builderId;
    private String content;
    private String title;
    private long notificationId;

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }
}
