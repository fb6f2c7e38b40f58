/*
 * Runs Command objects on the thread whose Looper backs the Handler, by posting each command as a
 * Message and executing it in handleMessage. Messages whose obj is not a Command are ignored.
 */
package com.quarinex.axis.chartsolution.chart;

import android.os.Handler;
import android.os.Message;

public class CommandHandler {
    public interface Command {
        void execute();
    }

    public void send(Command command) {
        Message message = handler.obtainMessage();
        message.obj = command;
        handler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj instanceof  Command){
                ((Command)msg.obj).execute();
            }
        }
    };
}
