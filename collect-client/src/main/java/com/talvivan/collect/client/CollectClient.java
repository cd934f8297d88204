/*
 * Sends telemetry sessions and events to a collect server over Retrofit, from a process-wide
 * singleton configured from environment variables when the class initializes. Sessions carry every
 * JVM system property except passwords, plus the host IP list when enabled. Events are stamped
 * with the one session id generated per instance and borrow the application id of the session held
 * in currentSession. Sends are asynchronous, and a failed or rejected send appends the object as
 * one JSON line to events.json in the unsent folder. A daemon scheduler replays that file every
 * two hours under a LocalFileLock that also guards the appends, deleting the file only when no
 * resend failed.
 */
package com.talvivan.collect.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talvivan.collect.client.retrofit.CallbackWithRetry;
import com.talvivan.collect.model.CollectEvent;
import com.talvivan.collect.model.CollectSession;
import com.talvivan.collect.model.MetadataItem;
import com.talvivan.collect.response.SingleResultResponse;
import com.talvivan.collect.service.exception.EventError;
import com.talvivan.collect.util.NetworkUtil;
import com.talvivan.collect.util.UUIDv1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class CollectClient {

    private static final String UNCONFIGURED_COLLECT_CLIENT = "Unconfigured collect client";
    /**
     * Names of environment variables read once by the private constructor;
     * COLLECT_INCLUDE_SESSION_NETWORK is instead read again on every fillSession call.
     */
    public static final String COLLECT_URL_ENVIRONMENT = "COLLECT_SERVER";
    public static final String COLLECT_UNSENT_ENVIRONMENT = "COLLECT_UNSENT_FOLDER";
    public static final String COLLECT_DEBUG_ENABLED_ENVIRONMENT = "COLLECT_DEBUG_ENABLED";
    public static final String COLLECT_INCLUDE_SESSION_NETWORK = "COLLECT_INCLUDE_SESSION_NETWORK";
    public static final String COLLECT_DEFAULT_APPLICATION_ENVIRONMENT = "COLLECT_DEFAULT_APPLICATION";

    /**
     * Fallback for the default application id, consulted only when COLLECT_DEFAULT_APPLICATION is
     * unset.
     */
    public static final String COLLECT_APP_ID = "COLLECT_APP_ID";

    public static final String COLLECT_API_USER = "COLLECT_API_USER";
    public static final String COLLECT_API_PASSWORD = "COLLECT_API_PASSWORD";

    /**
     * Eager singleton: the constructor runs when the class is initialized, so the environment is
     * captured once and later changes need the setters.
     */
    private static final CollectClient INSTANCE = new CollectClient();
    /**
     * The same default Jackson mapper writes unsent lines and reads them back during replay, so
     * both sides agree on the format.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private CollectRestClient collectRestClient;
    private String defaultApplicationId;
    /**
     * Last session passed to sendAsync or built for an event; events lacking an application id
     * borrow it, and getCurrentCollectSessionId reads it, so it is null until one exists.
     */
    private CollectSession currentSession;
    private boolean debugEnabled = false;
    /**
     * events.json inside the unsent folder; null when no valid folder was set, which turns both
     * storeUnsent overloads into no-ops.
     */
    private File unsentFile;
    private LocalFileLock localFileLock;
    private String apiUser;
    private String apiPassword;
    private String url;
    /**
     * Single daemon thread running processUnsentEvents; shut down and replaced whenever a valid
     * folder is set.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Generated once per instance, and the class has one instance, so this is the id stamped on
     * every event and on sessions that arrive without one.
     */
    private final String defaultSessionId = UUIDv1.generateType1UUID().toString();

    public void setDefaultApplicationId(String defaultApplicationId) {
        this.defaultApplicationId = defaultApplicationId;
    }

    /**
     * Seconds used for the connect, read, write and whole-call timeouts of the OkHttp client.
     */
    private static final long DEFAULT_TIMEOUT = 60;

    private CollectClient() {

        // Order matters: the unsent folder is set before the URL, so if setUnsentFolder throws,
        // setUrl is skipped and collectRestClient stays null, leaving every send to log the
        // unconfigured message and return. debugEnabled is read first so that the caught error can
        // already be printed.
        try {
            apiUser = System.getenv(COLLECT_API_USER);
            apiPassword = System.getenv(COLLECT_API_PASSWORD);
            defaultApplicationId = System.getenv(COLLECT_DEFAULT_APPLICATION_ENVIRONMENT);
            if (defaultApplicationId == null) {
                defaultApplicationId = System.getenv(COLLECT_APP_ID);
            }
            // Only the exact lowercase string "true" enables output; "TRUE" or "1" leave it off.
            debugEnabled = "true".equals(System.getenv(COLLECT_DEBUG_ENABLED_ENVIRONMENT));

            setUnsentFolder(System.getenv(COLLECT_UNSENT_ENVIRONMENT));
            setUrl(System.getenv(COLLECT_URL_ENVIRONMENT));

        } catch (Exception ex) {
            error("Could not initialize CollectClient", ex);
        }
    }

    /**
     * Wrapper to create a simple collect event (only type) and send async
     *
     * @param clientId  unique id of the event in your container
     * @param eventType type of event
     */
    public void sendEventAsync(String clientId, String eventType) {
        CollectEvent collectEvent = new CollectEvent();
        collectEvent.setClientId(clientId);
        collectEvent.setEventType(eventType);
        // Delegates with a null callback, so the outcome shows only in the unsent file and in
        // debug output.
        sendAsync(collectEvent);
    }

    /**
     * Wrapper to create a simple collect event (only type) and send async with callback
     *
     * @param clientId  unique id of the event in your container
     * @param eventType type of event
     * @param callback
     */
    public void sendEventAsync(String clientId, String eventType, SaveEventCallback callback) {
        CollectEvent collectEvent = new CollectEvent();
        collectEvent.setClientId(clientId);
        collectEvent.setEventType(eventType);
        sendAsync(collectEvent, callback);
    }

    /**
     * If the event was stored local, send it on unsent event thread
     *
     * @param unsentFolderProperty folder path
     * @throws IOException
     */
    public void setUnsentFolder(String unsentFolderProperty) throws IOException {
        // The lock is built before the null check, so a null folder still creates event_lock.lock,
        // resolved against the working directory because File treats a null parent as absent.
        localFileLock = new LocalFileLock(unsentFolderProperty, "event_lock");
        if (unsentFolderProperty != null) {
            // A path that is not an existing directory is only logged; unsentFile and the running
            // schedule keep their previous values.
            if (new File(unsentFolderProperty).isDirectory()) {
                unsentFile = new File(unsentFolderProperty + "/events.json");
                if (!unsentFile.exists()) {
                    // Created empty so that isPendingEvents and getPendingFile see an existing
                    // file right after configuration.
                    unsentFile.createNewFile();
                }
                // A new folder replaces the previous schedule; its daemon thread lets the process
                // exit.
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdown();
                }
                scheduledExecutorService = Executors.newScheduledThreadPool(1, runnable -> {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                });
                // The first run starts immediately, then every two hours; runs never overlap
                // because fixed-rate executions of one task do not run concurrently.
                scheduledExecutorService.scheduleAtFixedRate(this::processUnsentEvents, 0, 2, TimeUnit.HOURS);
            } else {
                error("Unsent folder does not exists or not a directory:{}", unsentFolderProperty);
            }
        }
    }

    public static CollectClient getInstance() {
        return INSTANCE;
    }

    /**
     * @return Session ID of the current process, all events from this process
     * will be linked to this group
     */
    public String getCurrentCollectSessionId() {
        // Throws NullPointerException until a session has been sent or built for an event.
        return currentSession.getSessionId();
    }

    /**
     * Set and configure collect client REST
     *
     * @param url Collect server url
     */
    public void setUrl(String url) {
        debug("Loading collect configuration");
        this.url = url;
        // Rebuilds the Retrofit client at once, so the value must be accepted by Retrofit as a
        // base URL; a null or malformed value throws before the second debug line.
        updateRetrofitClient();
        debug("Collect client configured on url:{}", url);
    }

    private void updateRetrofitClient() {

        // Proxy settings and credentials are captured when the client is built, so later changes
        // to them take effect only after another rebuild.
        collectRestClient = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(createOkHttpClient())
                .build()
                .create(CollectRestClient.class);
    }

    private OkHttpClient createOkHttpClient() {

        // Reads the proxy credentials from system properties at each proxy challenge and returns
        // the request again with a Basic Proxy-Authorization header.
        Authenticator proxyAuthenticator = (route, response) -> {
            String credential = Credentials.basic(System.getProperty("http.proxyUser"),
                    System.getProperty("http.proxyPassword"));
            return response.request().newBuilder()
                    .header("Proxy-Authorization", credential)
                    .build();
        };

        String proxyHost = System.getProperty("http.proxyHost");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .callTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // An empty proxy host counts as no proxy; when a host is set, http.proxyPort must hold a
        // number, or Integer.parseInt throws NumberFormatException and no client is built.
        if (proxyHost != null && proxyHost.length() > 0) {
            int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
            builder
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
                    .proxyAuthenticator(proxyAuthenticator);
        }

        // Server Basic auth is added only when both user and password are set; either one alone
        // adds no interceptor.
        if (apiUser != null && apiPassword != null) {
            builder.addInterceptor(new BasicAuthInterceptor(apiUser, apiPassword));
        }

        return builder
                .build();
    }

    /**
     * Send a session with retrofit and start system properties scan
     *
     * @param session           is the collect session which can be scanned
     * @param sessionEventCallback
     */
    public void sendAsync(final CollectSession session, final SessionEventCallback sessionEventCallback) {


        // Unlike the overload without a callback, this one overwrites any session id the caller
        // set with the process id.
        session.setSessionId(defaultSessionId);

        if (session.getApplicationId() == null) {
            session.setApplicationId(defaultApplicationId);
        }
        // currentSession is assigned before the configuration check, so even a session that is
        // never sent supplies its application id to later events.
        currentSession = session;
        if (collectRestClient == null) {
            debug(UNCONFIGURED_COLLECT_CLIENT);
            return;
        }
        fillSession(session);

        // clone() gives a fresh Call, since a Retrofit Call can be executed only once.
        collectRestClient.sendSession(session).clone().enqueue(new CallbackWithRetry<SingleResultResponse>() {
            public void onResponse(Call<SingleResultResponse> call, Response<SingleResultResponse> response) {
                currentSession = session;
                if (response.isSuccessful()) {
                    // The callback is used without a null check, so callers must pass one.
                    sessionEventCallback.onSaved(response.body().getValue());
                } else {
                    // A rejected session is written to the unsent file before the callback runs,
                    // so the callback already sees it as pending.
                    storeUnsent(session);
                    sessionEventCallback.onError(new EventError(response.code()));
                }
            }

            @Override
            public void onFailure(Call<SingleResultResponse> call, Throwable throwable) {
                error(throwable.getMessage(), throwable);
                storeUnsent(session);
                sessionEventCallback.onError(new EventError(throwable));
            }
        });
    }

    /**
     * Attaches every JVM system property but passwords as metadata and, when
     * COLLECT_INCLUDE_SESSION_NETWORK is "true", the host IP list.
     */
    private void fillSession(CollectSession session) {
        // Metadata is gathered first and then appended to the session's existing list, so filling
        // the same session twice duplicates every entry.
        List<MetadataItem> metadataItems = new ArrayList<>();
        Properties properties = System.getProperties();
        for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements(); ) {
            // Matching is case-insensitive on the key, so for example http.proxyPassword and
            // javax.net.ssl.keyStorePassword are both skipped.
            String key = e.nextElement().toString();
            // Passwords (proxy, key stores) are neither sent nor written to the unsent file
            if (!key.toLowerCase().contains("password")) {
                metadataItems.add(new MetadataItem(key, properties.getProperty(key)));
            }
        }

        // Read from the environment on every call, unlike the settings read by the constructor.
        if ("true".equals(System.getenv().get(COLLECT_INCLUDE_SESSION_NETWORK))) {
            try {
                // A SocketException leaves ipList unset and is not logged; the property metadata
                // is still attached below.
                List<String> ipAddresses = NetworkUtil.getIpAddresses();
                StringBuilder sb = new StringBuilder();
                for (String ipAddress : ipAddresses) {
                    sb.append(ipAddress).append(",");
                }
                String fullAddress = sb.toString();
                if (fullAddress.length() > 0) {
                    fullAddress = fullAddress.substring(0, fullAddress.length() - 1);
                }
                session.setIpList(fullAddress);
            } catch (SocketException e) {
            }
        }

        for (MetadataItem metadataItem : metadataItems) {
            session.getMetadataItems().add(metadataItem);
        }
    }

    /**
     * Send async session without callback
     *
     * @param session CollectSession object
     */
    public void sendAsync(final CollectSession session) {

        // Here the configuration check comes first, so an unconfigured client leaves
        // currentSession untouched, and a session id set by the caller is kept.
        if (collectRestClient == null) {
            debug(UNCONFIGURED_COLLECT_CLIENT);
            return;
        }
        currentSession = session;

        if (session.getSessionId() == null) {
            session.setSessionId(defaultSessionId);
        }
        if (session.getApplicationId() == null) {
            session.setApplicationId(defaultApplicationId);
        }

        fillSession(session);

        collectRestClient.sendSession(session).clone().enqueue(new CallbackWithRetry<SingleResultResponse>() {
            public void onResponse(Call<SingleResultResponse> call, Response<SingleResultResponse> response) {
                // Only a non-2xx status stores the session; the response body is not inspected.
                debug("Event sent: {} {}", response.isSuccessful(), response.code());
                if (!response.isSuccessful()) {
                    storeUnsent(session);
                }
            }

            @Override
            public void onFailure(Call<SingleResultResponse> call, Throwable throwable) {
                error(throwable.getMessage(), throwable);
                storeUnsent(session);
            }
        });

    }

    /**
     * Send async without callback
     *
     * @param event event to be sent to server
     */
    public void sendAsync(final CollectEvent event) {
        sendAsync(event, null);
    }

    /**
     * Send async event and use callback for results
     *
     * @param event             event to store
     * @param saveEventCallback
     */
    public void sendAsync(final CollectEvent event, final SaveEventCallback saveEventCallback) {

        if (collectRestClient == null) {
            debug(UNCONFIGURED_COLLECT_CLIENT);
            return;
        }

        // A null event is ignored without any log line.
        if (event != null) {

            event.setSessionId(defaultSessionId);

            // The application id falls back to the current session's only when the event has none
            // and a session exists.
            if (event.getApplicationId() == null && currentSession != null) {
                event.setApplicationId(currentSession.getApplicationId());
            }

            if (event.getSessionId() != null) {
                // If session is created
                submitEventTask(event, saveEventCallback);
            } else {
                if (currentSession != null && currentSession.getSessionId() != null) {

                    //Application id could be present this should win
                    merge(event, currentSession);
                    // If there is a previous session reuse
                    submitEventTask(event, saveEventCallback);

                } else {
                    // No session created, created with same id as event
                    currentSession = new CollectSession();
                    // A minimal session is built so that later events and
                    // getCurrentCollectSessionId have one; it is filled with metadata but not sent
                    // here.
                    currentSession.setApplicationId(event.getApplicationId());
                    currentSession.setSessionId(defaultSessionId);
                    fillSession(currentSession);
                    submitEventTask(event, saveEventCallback);
                }
            }
        }
    }

    private void submitEventTask(final CollectEvent event, final SaveEventCallback saveEventCallback) {

        collectRestClient.sendEvent(event).clone().enqueue(new CallbackWithRetry<SingleResultResponse>() {
            public void onResponse(Call<SingleResultResponse> call, Response<SingleResultResponse> response) {
                // A 2xx response whose body carries a non-empty error code counts as a failure:
                // the callback gets that code and the event is queued for replay. A 2xx response
                // with no body counts as saved with a null id.
                if (response.isSuccessful()) {
                    SingleResultResponse result = response.body();
                    if (result != null) {
                        if (result.getErrorCode() != null && result.getErrorCode().length() != 0) {
                            if (saveEventCallback != null) {
                                saveEventCallback.onError(event, new EventError(result.getErrorCode()));
                            }
                            storeUnsent(event);
                        } else {
                            if (saveEventCallback != null) {
                                saveEventCallback.onSaved(event, result.getValue());
                            }
                        }
                    } else {
                        if (saveEventCallback != null) {
                            saveEventCallback.onSaved(event, null);
                        }
                    }
                } else {
                    // Non-2xx: the event is stored before the callback, which receives the HTTP
                    // status.
                    storeUnsent(event);
                    if (saveEventCallback != null) {
                        saveEventCallback.onError(event, new EventError(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<SingleResultResponse> call, Throwable throwable) {
                error(throwable.getMessage(), throwable);
                storeUnsent(event);
                if (saveEventCallback != null) {
                    saveEventCallback.onError(event, new EventError(throwable));
                }
            }
        });
    }

    private void merge(CollectEvent event, CollectSession session) {
        // Overwrites any application id already on the event with the session's.
        event.setApplicationId(session.getApplicationId());
        event.setSessionId(defaultSessionId);
    }

    /**
     * Store an event to send later via local file storage of failure or non answer
     *
     * @param event event to store later
     */
    private void storeUnsent(CollectEvent event) {
        // Without an unsent folder, failed events are dropped.
        if (unsentFile != null) {
            try {
                // Holding the lock keeps this append from landing between replay reading the file
                // and deleting it. Each object becomes one JSON line, the format
                // processUnsentEvents reads line by line, and append mode recreates the file if
                // replay deleted it.
                localFileLock.doWithLock(() -> {
                    FileWriter fw = null;
                    try {
                        fw = new FileWriter(unsentFile, true);
                        fw.write(MAPPER.writeValueAsString(event) + System.lineSeparator());
                        fw.flush();
                        debug("Stored event at:" + System.currentTimeMillis());
                    } catch (IOException exception) {
                        // Write errors are logged and swallowed, so the object is not kept
                        // anywhere.
                        error(exception.toString());
                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (IOException e) {
                                error(e.toString());
                            }
                        }
                    }
                    // The supplier's result is unused; Void.class only satisfies the generic
                    // return type.
                    return Void.class;
                });
            } catch (Exception ex) {
                error("Unable to store collect event", ex);
            }
        }
    }

    /**
     * Store an event to send later via local file storage of failure or non answer
     *
     * @param session session to store later
     */
    private void storeUnsent(CollectSession session) {
        if (unsentFile != null) {
            try {
                // Same append-under-lock as the event overload, applied to a session.
                localFileLock.doWithLock(() -> {
                    FileWriter fw = null;
                    try {
                        fw = new FileWriter(unsentFile, true);
                        fw.write(MAPPER.writeValueAsString(session) + System.lineSeparator());
                        fw.flush();
                        debug("Stored event at:" + System.currentTimeMillis());
                    } catch (IOException exception) {
                        error(exception.toString());
                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (IOException e) {
                                error(e.toString());
                            }
                        }
                    }
                    return Void.class;
                });
            } catch (Exception ex) {
                error("Unable to store collect event", ex);
            }
        }
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void processUnsentEvents() {
        // Holds the file lock for the whole replay, so storeUnsent calls from network callbacks
        // block until every line has been resent synchronously with execute(). Requires an unsent
        // folder, because unsentFile is read without a null check.
        localFileLock.doWithLock(() -> {
            int errors = 0;
            try (Scanner scanner = new Scanner(unsentFile)) {
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    // Stored sessions are told apart from events by their osVersion field
                    if (line.contains("osVersion")) {
                        try {
                            CollectSession session = MAPPER.readValue(line, CollectSession.class);
                            Response response = collectRestClient.sendSession(session).execute();
                            if (!response.isSuccessful()) {
                                errors++;
                            }
                        } catch (Exception e) {
                            // Unparseable lines are logged but not counted as errors, so they do
                            // not prevent deletion of the file; a send that throws keeps it.
                            errors += e instanceof JsonProcessingException ? 0 : 1;
                            error(e.getMessage(), e);
                        }
                    } else {
                        try {
                            CollectEvent event = MAPPER.readValue(line, CollectEvent.class);
                            Response response = collectRestClient.sendEvent(event).execute();
                            if (!response.isSuccessful()) {
                                errors++;
                            }
                        } catch (Exception e) {
                            errors += e instanceof JsonProcessingException ? 0 : 1;
                            error(e.getMessage(), e);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is logged while errors stays 0, so the delete below is still
                // attempted and returns false.
                error("Event file not found", e);
            }
            // All-or-nothing: the file is deleted only when no line failed; otherwise every line
            // is kept, including those the server accepted. Example: three lines with one answered
            // 500 gives errors 1, and all three are sent again on the next run.
            if (errors == 0 && !unsentFile.delete()) {
                debug("Unsent file not deleted after send", unsentFile.getAbsolutePath());
            }
            return Void.class;
        });
    }

    /**
     * Overloads: a Throwable second argument selects this version, which prints to stderr with a
     * stack trace; other arguments go to the varargs version on stdout.
     */
    private void error(String message, Throwable e) {
        if (debugEnabled) {
            System.err.println(message);
            e.printStackTrace();
        }
    }

    private void error(String message, Object... params) {
        if (debugEnabled) {
            System.out.println(message + " " + joined(params));
        }
    }

    /**
     * toString is called on every parameter, so none may be null; no parameters gives an empty
     * string.
     */
    private String joined(Object[] params) {
        String[] strings = new String[params.length];
        for (int i = 0; i != strings.length; i++) {
            strings[i] = params[i].toString();
        }
        return String.join(",", strings);
    }

    private void error(String message) {
        if (debugEnabled) {
            System.err.println(message);
        }
    }

    private void debug(String s) {
        if (debugEnabled) {
            System.out.println(s);
        }
    }

    private void debug(String s, Object... params) {
        if (debugEnabled) {
            // Parameters follow the message with no separator, and {} markers stay literal, so
            // "url:{}" prints the marker followed directly by the URL.
            System.out.println(s + joined(params));
        }
    }

    public boolean isPendingEvents() {
        // File.length() is 0 for a missing file, so this is false after a complete replay deleted
        // it; throws NullPointerException when no unsent folder is set.
        return unsentFile.length() > 0;
    }

    public File getPendingFile() {
        return unsentFile;
    }

    public void setApiAuth(String apiUser, String apiPassword) {
        this.apiUser = apiUser;
        this.apiPassword = apiPassword;
        // Rebuilds from the stored url, so setUrl must already have succeeded.
        updateRetrofitClient();

    }

    /**
     * Returns the current configuration as one line, with the password as stored.
     */
    public String dumpInfo() {
        return "COLLECT CONFIG: API_USER:" + apiUser
                + " API_PASSWORD:" + apiPassword
                + " APPLICATION_ID:" + defaultApplicationId
                + " COLLECT_SERVER:" + url;
    }
}
