/*
 * Keeps a WebSocket alive with a heartbeat driven by three delayed Handler messages. start queues
 * a check 8 seconds out. The check sends "PING" if the socket is open, and then always queues a
 * close 8 more seconds out. reset clears all three messages and starts again, so the close runs
 * only if reset is not called in time. reconnect queues a reconnect 5 seconds out: while the page
 * is paused it does so without any checks, otherwise at most 200 times. destory clears the queue
 * and drops both references, after which no other method may be called.
 */
package com.melroto.tikball.helper;

import android.os.Handler;
import android.os.Message;

import org.java_websocket.client.WebSocketClient;

public class SocketHelper {
    public void reConnect(String url, WebSocketClient client) {
    }

    /**
     * Its Handler binds to the Looper of the thread that creates it, so it must be built on a
     * thread that has one, such as the main thread.
     */
    public static class HeartCheck {

        private WebSocketClient mSocketClient;
        /**
         * Switched by onResume and onPause, and read only by reconnect.
         */
        private boolean isInThisPage;

        /**
         * The object starts as if the page is showing, but no heartbeat runs until start is
         * called.
         */
        public HeartCheck(WebSocketClient mSocketClient) {
            this.mSocketClient = mSocketClient;
            isInThisPage = true;
        }

        /**
         * 重连延时
         */
        private int reconnectTime = 5000;

        /**
         * 如果连接断开，重新连接的次数
         */
        private int reconnectLimit = 200;

        /**
         * 是否正在连接
         */
        private boolean isConnecting = false;

        /**
         * 心跳检查与关闭连接的延时
         */
        private static final int TIMEOUT = 8000;

        /**
         * 重置心跳计时器
         */
        public void reset() {
            // Clearing the pending close is what keeps the socket open. For example, after start
            // at t=0 the check runs at 8s and the close at 16s, but a reset at 12s cancels that
            // close and queues the next check for 20s.
            mHandler.removeMessages(CHECK_CODE);
            mHandler.removeMessages(CLOSE_CODE);
            mHandler.removeMessages(RECONNECT_CODE);
            this.start();
        }

        /**
         * 开始心跳
         */
        public void start() {
            // Queues one check without clearing anything first, so two start calls without a reset
            // in between give two checks and two closes.
            mHandler.sendEmptyMessageDelayed(CHECK_CODE, TIMEOUT);
        }

        /**
         * 重连服务器
         */
        public void reconnect() {
            // user not in this page: clear pending messages and schedule a reconnect
            if (!isInThisPage) {
                // While paused, every call queues a reconnect, without checking whether the socket
                // is open and without using up the 200-attempt limit.
                mHandler.removeMessages(CHECK_CODE);
                mHandler.removeMessages(CLOSE_CODE);
                mHandler.removeMessages(RECONNECT_CODE);
                mHandler.sendEmptyMessageDelayed(RECONNECT_CODE, reconnectTime);
                return;
            }
            // An open socket needs no reconnect, and any heartbeat already queued is left as it
            // is.
            if (mSocketClient.isOpen()) {
                return;
            }
            if (isConnecting) {
                return;
            }
            mHandler.removeMessages(CHECK_CODE);
            mHandler.removeMessages(CLOSE_CODE);
            mHandler.removeMessages(RECONNECT_CODE);
            // Each scheduled attempt takes one from the limit. At 0 the queue is still cleared but
            // nothing new is queued, and nothing shown raises the limit again.
            if (reconnectLimit > 0) {
                reconnectLimit--;
                mHandler.sendEmptyMessageDelayed(RECONNECT_CODE, reconnectTime);
            }
        }

        /**
         * 销毁心跳
         */
        public void destory() {
            // The messages must be removed before mHandler is set to null, since the handler's own
            // cases dereference mHandler and mSocketClient.
            mHandler.removeMessages(CHECK_CODE);
            mHandler.removeMessages(CLOSE_CODE);
            mHandler.removeMessages(RECONNECT_CODE);
            mHandler = null;
            mSocketClient = null;
        }

        /**
         * 用户得到焦点的时候调用
         */
        public void onResume() {
            // Lets reconnect apply the 200-attempt limit again.
            isInThisPage = true;
        }

        /**
         * 用户失去焦点时调用
         */
        public void onPause() {
            // From now on, reconnect calls queue retries without checks and without counting them.
            isInThisPage = false;
        }

        /**
         * 心跳检查
         */
        private static final int CHECK_CODE = 0;

        /**
         * 关闭连接
         */
        private static final int CLOSE_CODE = 1;

        /**
         * 重连
         */
        private static final int RECONNECT_CODE = 2;

        /**
         * Created when the object is constructed, with the no-argument Handler constructor, so
         * messages run on the constructing thread's Looper.
         */
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The ping is sent only when every state check says the socket is open; a
                    // failed send closes the socket. Either way a close is then queued, so no
                    // heartbeat continues unless reset is called.
                    case CHECK_CODE:
                        //连接正常时发送心跳包
                        if (mSocketClient != null && !mSocketClient.isClosed() && !mSocketClient.isClosing() && !mSocketClient.isFlushAndClose() && mSocketClient.isOpen()) {
                            try {
                                mSocketClient.send("PING");
                            } catch (Exception e) {
                                if (mSocketClient != null) {
                                    //到这里就说明该websocket已经断开了
                                    mSocketClient.close();
                                }
                            }
                        } else {
                            //到这里就说明该websocket已经断开了
                            System.out.println("close ===================");
                        }
                        //超时未重置则关闭连接
                        mHandler.sendEmptyMessageDelayed(CLOSE_CODE, TIMEOUT);
                        break;
                    case CLOSE_CODE:
                        System.out.println("wo close ===================");
                        //关闭Socket
                        mSocketClient.close();
                        break;
                    // Runs even if the page is paused; it skips only once destory has cleared the
                    // client.
                    case RECONNECT_CODE:
                        if (mSocketClient != null) {
                            mSocketClient.reconnect();
                        }
                        break;
                }
            }
        };
    }
}
