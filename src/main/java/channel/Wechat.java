/*
 * Shares text through MediaChannel to the app package passed to its superclass.
 */
package channel;

public class Wechat extends MediaChannel {
    public Wechat() {
        super("com.tencent.mm");
    }
}
