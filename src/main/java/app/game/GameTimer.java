/*
 * Counts game time in one-second steps on a Handler that reposts its own message, calling the
 * controller's onResume after each step. start clears any pending tick and posts one at once, stop
 * removes it, and setElapsed lets a caller set the running total, for example to restore it.
 */
package app.game;

import android.os.Handler;
import android.os.Message;

import guessgame.GameController;

public class GameTimer {

    public class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // start posts the first message with no delay, so the total reaches 1000 at once;
            // after three ticks it reads 3000.
            elapsedMillis += 1000;
            // Removing before reposting keeps at most one tick pending, so the count goes up by
            // one second per second.
            tickHandler.removeMessages(0);
            sendEmptyMessageDelayed(0, 1000);
            callback.onResume();
        }
    }

    public TickHandler tickHandler;
    public long elapsedMillis;
    public boolean running;
    public GameController callback;

    public GameTimer(GameController callback) {
        this.callback = callback;
        this.tickHandler = new TickHandler();
    }

    public long getElapsed(){
        return elapsedMillis;
    }

    public void stop() {
        running = false;
        tickHandler.removeMessages(0);
    }

    public void setElapsed(long elapsed){
        elapsedMillis = elapsed;
    }

    public void start() {
        running = true;
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessage(0);
    }
}
