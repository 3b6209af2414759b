// Stand-in for the bridge to the native game (the engine's C++ side, not in this project). Messages
// sent to the native side are kept in order and printed; ReceiveCppMessage is the native side's
// call into Java, which invokes the receiver's public method of that name with the JSONObject.
package com.easyndk.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AndroidNDKHelper {

    /** One message sent to the native side: its name and its parameters, which may be null. */
    public static class Message {
        public final String name;
        public final JSONObject params;

        Message(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Message> sent = Collections.synchronizedList(new ArrayList<Message>());
    private static Object receiver;

    public static void SetNDKReciever(Object ndkReceiver) {
        receiver = ndkReceiver;
    }

    public static void SendMessageWithParameters(String name, JSONObject params) {
        sent.add(new Message(name, params));
        System.out.println("to native: " + name + " " + params);
    }

    public static void ReceiveCppMessage(String methodName, JSONObject params) throws ReflectiveOperationException {
        receiver.getClass().getMethod(methodName, JSONObject.class).invoke(receiver, params);
    }
}
