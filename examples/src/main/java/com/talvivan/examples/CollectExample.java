/*
 * Sets the client singleton's URL and application id, sends a session and an event asynchronously,
 * and waits on a latch until both callbacks have reported or 30 seconds have passed. It then
 * prints the process session id and, if a pending file exists, runs a resend pass synchronously
 * and reports whether anything is still pending.
 */
package com.talvivan.examples;

import com.talvivan.collect.client.CollectClient;
import com.talvivan.collect.client.SaveEventCallback;
import com.talvivan.collect.client.SessionEventCallback;
import com.talvivan.collect.model.CollectEvent;
import com.talvivan.collect.model.CollectSession;
import com.talvivan.collect.service.exception.EventError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * README example: sends a session and an event to the collect server (argument, default the
 * stand-in) and prints what it answered; with an unsent folder, it then resends what is stored.
 */
public class CollectExample {

    public static void main(String[] args) throws Exception {
        CollectClient client = CollectClient.getInstance();
        client.setUrl(args.length > 0 ? args[0] : "http://localhost:8090/");
        client.setDefaultApplicationId("collect-example");
        // One count per callback; success and failure both count down, so a refused send does not
        // stall the wait.
        CountDownLatch answers = new CountDownLatch(2);

        client.sendAsync(new CollectSession(), new SessionEventCallback() {
            @Override
            public void onSaved(String id) {
                System.out.println("Session saved with id " + id);
                answers.countDown();
            }

            @Override
            public void onError(EventError exception) {
                System.out.println("Session not saved: " + exception);
                answers.countDown();
            }
        });
        client.sendEventAsync("example", "EXAMPLE_EVENT", new SaveEventCallback() {
            @Override
            public void onSaved(CollectEvent saved, String id) {
                System.out.println("Event saved with id " + id);
                answers.countDown();
            }

            @Override
            public void onError(CollectEvent event, EventError exception) {
                System.out.println("Event not saved: " + exception);
                answers.countDown();
            }
        });

        // The result of the wait is ignored: after a timeout the example goes on as if both had
        // answered.
        answers.await(30, TimeUnit.SECONDS);
        System.out.println("Session id: " + client.getCurrentCollectSessionId());
        // A null pending file means no unsent folder is set, so there is nothing to resend.
        if (client.getPendingFile() != null) {
            client.processUnsentEvents();
            System.out.println("Pending events after resending: " + client.isPendingEvents());
        }
        // Ends the JVM explicitly, so any non-daemon threads still running cannot keep the process
        // alive.
        System.exit(0);
    }
}
