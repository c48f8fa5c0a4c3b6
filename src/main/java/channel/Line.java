/*
 * Shares text through MediaChannel to the app package passed to its superclass.
 */
package channel;

public class Line extends MediaChannel {
    public Line() {
        super("jp.naver.line.android");
    }
}
