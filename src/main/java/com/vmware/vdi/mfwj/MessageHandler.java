package com.vmware.vdi.mfwj;

import com.vmware.vdi.mfwj.utils.HostUtils;
import com.vmware.vdi.mfwj.utils.JavaNativeLoader;

import java.nio.ByteBuffer;

/**
 * <p>This class provides ability to send messages between processes.</p>
 */

public class MessageHandler {
    /* MFW_RESULT values */
    /**
     * These must match the native MFW_RESULT values.
     */
    public static final int MsgOk = 0;
    /**
     * Results are compared by number against the native codes, so no value may change. MsgOk is
     * the only success value, and wrappers such as Channel.SendMsg treat every other code as
     * failure.
     */
    public static final int MsgError = 1;
    public static final int MsgRoutingFailed = 2;
    /**
     * FrameworkQueueRef treats this code as a missing worker. It clears its ready flag and probes
     * the queue again on the next send.
     */
    public static final int MsgNoQueueHandler = 3;
    public static final int MsgNotAuthorized = 4;
    public static final int MsgTimeout = 5;
    public static final int MsgCancelled = 6;
    public static final int MsgShuttingDown = 7;
    public static final int MsgQueuePaused = 8;
    public static final int MsgSizeTooBig = 9;
    public static final int MsgSystemBusy = 10;

    /**
     * LOCK guards initialized, so concurrent first calls to MfwInit start the native framework
     * only once.
     */
    private static Object LOCK = new Object();
    private static boolean initialized = false;

    static {
        // This runs once, when the class is first initialized, so the native library is loaded
        // before any native method of this class can run. If it throws, class initialization fails
        // and every later use of MessageHandler fails too.
        JavaNativeLoader.loadLibrary();

        // On Windows, a JVM shutdown hook runs ShutdownHandler at exit. On Linux, the framework is
        // started here with default values instead. On any other host, neither happens.
        if(HostUtils.isWindows()) {
            ShutdownHandler handler = new ShutdownHandler();
            Thread shutdownHook = new Thread(handler);
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        } else if (HostUtils.isLinux()) {
            // This runs during class initialization, so on Linux it executes on whichever thread
            // first touches MessageHandler. Any later explicit MfwInit call is then ignored, since
            // initialized is already true.
            MfwInitDefaults();
        }
    }

    /**
     * Sends the specified PropertyBag with the specified method
     * to an endpoint represented by the queue param but does not
     * wait for response.  This method will not throw any exception
     * and therefore it is the callers responsibility to monitor
     * the service to ensure it is still available.
     *
     * @param queue
     * An instance of typeof(System.String) containing either the name
     * of the registered queue, the name of the service or name of
     * the service followed by a semicolon followed by the name of the
     * endpoint, e.g. Foo:Bar. Using the service name form will only
     * work for core services.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param params
     * An instance of typeof(PropertyBag) containing the path and value to be
     * sent.
     */
    public static void PostMsg(String queue, String method, PropertyBag params)
    {
        // Every public wrapper appends sysmsg.getNDC(), read at call time, as the context argument
        // of the native call.
        PostMsg(queue, method, params, sysmsg.getNDC());
    }
    /**
     * Native methods are bound by class, name and parameter types. Renaming one, or changing its
     * signature without matching native changes, makes the call fail with UnsatisfiedLinkError.
     */
    private static native void PostMsg(String queue, String method,
            PropertyBag params, String context);

    /**
     * Sends the specified PropertyBag with the specified method
     * to an endpoint represented by the endpoint param and waits
     * for the response. The specified response will be populated.
     * This call will block until a response is returned.
     *
     * @param endpoint
     * An instance of typeof(System.String) containing either the name
     * of the registered endpoint, the name of the service or
     * name of the service followed by a semicolon followed by the name of
     * the endpoint, e.g. Foo:Bar. Using the service name form will only
     * work for core services.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param params
     * An instance of typeof(PropertyBag) containing the parameters to
     * be sent.
     *
     * @param response
     * An instance of typeof(PropertyBag) that will be populated with
     * the response returned.
     *
     * <p>MUST call <CODE>response.close()</CODE> after using used the
     * <CODE>response</CODE> param
     *
     * @return
     *  {@link MessageHandler#MsgOk}<br>
     *  {@link MessageHandler#MsgError}<br>
     *  {@link MessageHandler#MsgRoutingFailed}<br>
     *  {@link MessageHandler#MsgNoQueueHandler}<br>
     */
    public static int SendMsg(String endpoint, String method, PropertyBag params,
            PropertyBag response)
    {
        // The native result code is returned unchanged; compare it with the Msg constants above.
        return SendMsg(endpoint, method, params, response, sysmsg.getNDC());
    }
    private static native int SendMsg(String endpoint, String method, PropertyBag params,
            PropertyBag response, String context);

    /**
     * Sends the specified PropertyBag with the specified method
     * to an endpoint represented by the endpoint param and waits
     * for the response. The specified response will be populated.
     * This call will block until a response is returned.
     *
     * @param endpoint
     * An instance of typeof(System.String) containing either the name
     * of the registered endpoint, the name of the service or
     * name of the service followed by a semicolon followed by the name of
     * the endpoint, e.g. Foo:Bar. Using the service name form will only
     * work for core services.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param params
     * An instance of typeof(PropertyBag) containing the parameters to
     * be sent.
     *
     * @param response
     * An instance of typeof(PropertyBag) that will be populated with
     * the response returned.
     *
     * <p>MUST call <CODE>response.close()</CODE> after using used the
     * <CODE>response</CODE> param
     *
     * @param buffer
     * An instance of typeof(ByteBuffer) that will be populated with the
     * upper level information of the response
     *
     * @param reply
     * An instance of typeof(binaryResp) that holds tuple of (index and length)
     * which point to the region in the container
     *
     * @return value flag of whether the calling succeeds or fails
     *  {@link MessageHandler#MsgOk}<br>
     *  {@link MessageHandler#MsgError}<br>
     *  {@link MessageHandler#MsgRoutingFailed}<br>
     *  {@link MessageHandler#MsgNoQueueHandler}<br>
     */
    public static int SendMsg(String endpoint, String method, PropertyBag params,
            PropertyBag response, ByteBuffer buffer, binaryResp reply)
    {
        return SendMsg(endpoint, method, params, response, buffer, reply, sysmsg.getNDC());
    }
    /**
     * Unlike the other native overloads, this one is public, so callers can supply their own
     * context string instead of the getNDC() value.
     */
    public static native int SendMsg(String endpoint, String method, PropertyBag params,
            PropertyBag response, ByteBuffer buffer, binaryResp reply, String context);

    /**
     * Sends the specified PropertyBag with the specified method
     * to an endpoint represented by the endpoint param and waits
     * for the response. The endpoint should be a well known core
     * service name followed by a semicolon followed by the name of
     * the endpoint, e.g. Foo:Fragment. This protocol is used to
     * support fragmented responses.<br>
     *
     * The response will be fragmented and each fragment will be sent
     * to the method documented in IResponseFragment. If
     * no exception was thrown during sending of fragments,
     * a response will be populated with information regarding the result.<br>
     *
     * This call will block until a response is returned.
     *
     * @param endpoint
     * An instance of typeof(System.String) containing either the name
     * of the registered endpoint, the name of the service or
     * name of the service followed by a semicolon followed by the name of
     * the endpoint, e.g. Foo:Bar. Using the service name form will only
     * work for core services.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param params
     * An instance of typeof(PropertyBag) containing the parameters to
     * be sent.
     *
     * @param response
     * An instance of typeof(PropertyBag) that will be populated with
     * the information about fragments transfer.
     *
     * <p>MUST call <CODE>response.close()</CODE> after using used the
     * <CODE>response</CODE> param
     *
     * @param proc
     * An instance of typeof(IResponseFragment) that will process the
     * fragmented response returned.
     *
     * @param data
     * An instance of typeof(Object) that will be passed to the ResponseFragment
     * method of the proc param
     *
     * @return
     *  {@link MessageHandler#MsgOk}<br>
     *  {@link MessageHandler#MsgError}<br>
     *  {@link MessageHandler#MsgRoutingFailed}<br>
     *  {@link MessageHandler#MsgNoQueueHandler}<br>
     */
    public static int SendMsg(String endpoint, String method, PropertyBag params,
            PropertyBag response, IResponseFragment proc, Object data)
    {
        return SendMsg(endpoint, method, params, response, proc, data,
                sysmsg.getNDC());
    }
    private static native int SendMsg(String endpoint, String method, PropertyBag params,
            PropertyBag response, IResponseFragment proc, Object data,
            String context);

    /**
     * Sends the specified PropertyBag with the specified method
     * to all services represented by the endpoint param.
     *
     * @param endpoint
     * An instance of typeof(System.String) containing either the name
     * of the registered endpoint, the name of the service or
     * name of the service followed by a semicolon followed by the name of
     * the endpoint, e.g. Foo:Bar. Using the service name form will only
     * work for core services.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param params
     * An instance of typeof(PropertyBag) containing the parameters to
     * be sent.
     *
     */
    public static void BroadcastMsg(String endpoint, String method,
            PropertyBag params) {
        BroadcastMsg(endpoint, method, params, sysmsg.getNDC());
    }
    private static native void BroadcastMsg(String endpoint, String method,
            PropertyBag params, String context);

    /**<p>
     * Connects to the Windows Service Watchdog Node Manager.<br>
     *
     * @return true
     * if the connection is established, otherwise false.
     */
    public static native boolean connectWSNM();

    /**<p>
     * Connects to the Windows Service Watchdog Configuration Manager.<br>
     *
     * @return
     * true if the connection is established, otherwise false.
     */
    public static native boolean connectWSWC();

    /**<p>
     * Connects to the Windows Service Watchdog Node Manager on the given
     * host through the given proxy.<br>
     *
     * @param host
     * an instance of typeof(System.String)
     * which is name of the host where WSNM runs.
     *
     * @param port
     * an instance of typeof(System.String)
     * which is port number that WSNM listens on.
     *
     * @param proxyHost
     * an instance of typeof(System.String)
     * which is proxy host name
     *
     * @param proxyPort
     * an instance of typeof(System.String)
     * which is proxy port number
     *
     * @return
     * true if the connection is established, otherwise false.
     */
    public static native boolean connectWSNM(String host, String port, String proxyHost, String proxyPort);

    /**
     * Starts the service.<br>
     * Create instance of {@link IService} interface implementation specified
     * by <code>serviceClass</code> param and passes it to SCM. Then starts
     * SCM Dispatcher and waits for commands from it (start, stop, pause,
     * resume).
     * This method is called at service process, in order to register
     * service control handler function with the service control manager (SCM),
     * and start the SCM dispatcher.
     *
     * @param serviceName
     * The name of the service to be hosted in the process.
     *
     * @param serviceClass
     * Name and path of service class from JAR file. Fully qualified service
     * class name is used (e.g. packagename.services.MyService).
     *
     * @return true if service was loaded successfully and false in case of
     *         error.
     */
    public static boolean startService(String serviceName, String serviceClass)
    {
        // Only the class name is supplied here, and the Class argument is null.
        return startServiceNative(serviceName, serviceClass, null);
    }

    /**
     * Starts the service.<br>
     * Create instance of {@link IService} interface implementation specified
     * by <code>serviceClass</code> param and passes it to SCM. Then starts
     * SCM Dispatcher and waits for commands from it (start, stop, pause,
     * resume).
     *
     * @param serviceName
     * The name of the service to be hosted in the process.
     *
     * @param serviceClass
     * Class for which we want create instance. Must implement {@link IService}
     * interface.
     *
     * @return true if service was loaded successfully and false in case of
     *         error.
     */
    public static boolean startServiceByRef(String serviceName,
            Class<? extends IService> serviceClass)
    {
        // The binary name is converted to slash form and the Class itself is also passed. For
        // example, com.example.MyService becomes com/example/MyService, and a nested class keeps
        // its '$' separator.
        return startServiceNative(serviceName,
                serviceClass.getName().replace('.', '/'), serviceClass);
    }

    private static native boolean startServiceNative(String serviceName, String serviceClass,
            Class<? extends IService> clazz);

    public static native void bridgeShutdown();

    /**
     * Establish a two-way communication channel with the named server using the
     * MFW. The channel can be reused by any number of calls, from any
     * number of threads.
     *
     * @param queue
     * A string representing the destination for the channel.
     * @param name
     * A string representing the name of the server for the channel.
     * @param request
     * A PropertyBag containing the optional path manifest.
     * @return
     * The channel ID (0 if the connection failed).
     */
    @Deprecated
    public static native long connectChannel(String queue, String name,
            PropertyBag request);

    /**
     * Close an already established communication channel. The specified
     * channel will no longer be valid for PostMsg() or SendMsg(). This
     * member function is thread safe.
     *
     * @param channel
     * A handle to the channel previously allocated via a call to
     * connectChannel().
     */
    @Deprecated
    public static native void closeChannel(long channel);

    /**
     * Sends the specified <code>PropertyBag</code> with the specified data
     * to a CPP callback server on the specified channel object but does not
     * wait for response.  This method will not throw any exception
     * and therefore it is the caller's responsibility to monitor
     * the service to ensure it is still available.
     *
     * @param channel
     * A channel object allocated via a call to
     * Channel.connect().
     *
     * @param endpoint
     * An instance of typeof(System.String) containing the name of the
     * endpoint.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param request
     * An instance of typeof(PropertyBag) containing the request to
     * be sent.
     */
    public static void PostMsg(Channel channel, String endpoint, String method,
            PropertyBag request) {
        // The Channel must not be null. Unlike Channel.SendMsg, no isClosed() check is made here,
        // so a closed Channel's stored ID is still passed to the native call.
        PostChannelMsg(channel.channelId(), endpoint, method, request,
                sysmsg.getNDC());
    }
    @Deprecated
    public static void PostChannelMsg(long channel, String endpoint,
            String method, PropertyBag request) {
        // This raw-ID form bypasses the Channel object entirely, including its closed flag and
        // abort handling.
        PostChannelMsg(channel, endpoint, method, request, sysmsg.getNDC());
    }
    private static native void PostChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, String context);

    /**
     * Sends the specified PropertyBag with the specified data to a CPP callback
     * server on the specified channel object and waits for the response.
     * The specified response will be populated.
     * This call will block until a response is returned.
     *
     * @param channel
     * A channel object allocated via a call to
     * Channel.connect().
     *
     * @param endpoint
     * An instance of typeof(System.String) containing the name of the
     * endpoint.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param request
     * An instance of typeof(PropertyBag) containing the request to
     * be sent.
     *
     * @param response
     * An instance of typeof(PropertyBag) that will be populated with
     * the response returned. This allows the server to pass back
     * arbitrary data corresponding with the method.
     *
     * <p>MUST call <CODE>response.close()</CODE> after used the
     * <CODE>response</CODE> param
     *
     * @return
     *  {@link MessageHandler#MsgOk}<br>
     *  {@link MessageHandler#MsgError}<br>
     *  {@link MessageHandler#MsgRoutingFailed}<br>
     *  {@link MessageHandler#MsgNoQueueHandler}<br>
     */
    public static int SendMsg(Channel channel, String endpoint, String method,
            PropertyBag request, PropertyBag response) {
        // As with PostMsg(Channel, ...), there is no closed check. The native result code is
        // returned as is.
        return SendChannelMsg(channel.channelId(), endpoint, method, request,
                response, sysmsg.getNDC());
    }
    @Deprecated
    public static int SendChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, PropertyBag response) {
        return SendChannelMsg(channel, endpoint, method, request, response,
                sysmsg.getNDC());
    }
    private static native int SendChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, PropertyBag response,
            String context);

    /**
     * Sends the specified PropertyBag with the specified data to a CPP callback
     * server on the specified channel object and waits for the response.
     * The specified response will be populated.
     * This call will block until a response is returned.
     *
     * @param channel
     * A channel object allocated via a call to
     * Channel.connect().
     *
     * @param endpoint
     * An instance of typeof(System.String) containing the name of the
     * endpoint.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param request
     * An instance of typeof(PropertyBag) containing the request to
     * be sent.
     *
     * @param response
     * An instance of typeof(PropertyBag) that will be populated with
     * the response returned. This allows the server to pass back
     * arbitrary data corresponding with the method.
     *
     * @param buffer
     * An instance of typeof(ByteBuffer) that will be populated with the
     * upper level information of the response
     *
     * @param reply
     * An instance of typeof(binaryResp) that holds tuple of (index and length)
     * which point to the region in the container
     *
     * <p>MUST call <CODE>response.close()</CODE> after used the
     * <CODE>response</CODE> param
     *
     * @return
     *  {@link MessageHandler#MsgOk}<br>
     *  {@link MessageHandler#MsgError}<br>
     *  {@link MessageHandler#MsgRoutingFailed}<br>
     *  {@link MessageHandler#MsgNoQueueHandler}<br>
     */
    public static int SendMsg(Channel channel, String endpoint, String method,
            PropertyBag request, PropertyBag response, ByteBuffer buffer,
            binaryResp reply) {
        return SendChannelMsg(channel.channelId(), endpoint, method, request,
                response, buffer, reply, sysmsg.getNDC());
    }
    @Deprecated
    public static int SendChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, PropertyBag response,
            ByteBuffer buffer, binaryResp reply) {
        return SendChannelMsg(channel, endpoint, method, request, response,
                buffer, reply, sysmsg.getNDC());
    }
    private static native int SendChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, PropertyBag response,
            ByteBuffer buffer, binaryResp reply, String context);

        /**
     * Sends the specified method with the specified params
     * to a CPP callback server on the specified channel object and waits
     * for the response. The endpoint should be a well known core
     * service name followed by a semicolon followed by the name of
     * the endpoint, e.g. Foo:Fragment.<br>
     * The response will be fragmented and each fragment will be sent
     * to the method documented in IResponseFragment. If
     * no exception was thrown during sending of fragments,
     * a response will be populated with information regarding the result.<br>
     *
     * This call will block until a response is returned.
     *
     * @param channel
     * A channel object allocated via a call to
     * Channel.connect().
     *
     * @param endpoint
     * An instance of typeof(System.String) containing the name of the
     * endpoint.
     *
     * @param method
     * An instance of typeof(System.String) containing the name of the method
     * to be invoked.
     *
     * @param request
     * An instance of typeof(PropertyBag) containing the request to
     * be sent.
     *
     * @param response
     * An instance of typeof(PropertyBag) that will be populated with
     * the response returned. This allows the server to pass back
     * arbitrary data corresponding with the method.
     *
     * @param proc
     * An instance of typeof(IResponseFragment) that will process the
     * fragmented response returned.
     *
     * @param data
     * An instance of typeof(Object) that will be passed to
     * IResponseFragment.ResponseFragment
     *
     * <p>MUST call <CODE>response.close()</CODE> after used the
     * <CODE>response</CODE> param
     *
     * @return
     *  {@link MessageHandler#MsgOk}<br>
     *  {@link MessageHandler#MsgError}<br>
     *  {@link MessageHandler#MsgRoutingFailed}<br>
     *  {@link MessageHandler#MsgNoQueueHandler}<br>
     */
    public static int SendMsg(Channel channel, String endpoint, String method,
            PropertyBag request, PropertyBag response,
            IResponseFragment proc, Object data) {
        return SendChannelMsg(channel.channelId(), endpoint, method, request,
                response, proc, data, sysmsg.getNDC());
    }
    @Deprecated
    public static int SendChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, PropertyBag response,
            IResponseFragment proc, Object data) {
        return SendChannelMsg(channel, endpoint, method, request, response,
                proc, data, sysmsg.getNDC());
    }
    private static native int SendChannelMsg(long channel, String endpoint,
            String method, PropertyBag request, PropertyBag response,
            IResponseFragment proc, Object data, String context);

    /**
     * For internal usage only
     */
    public static int CreateAndFetchAgentDCT(PropertyBag request,
            PropertyBag response) {
        // This delegates straight to the native CreateAgentDCT, which, unlike the messaging calls,
        // takes no context argument.
        return CreateAgentDCT(request, response);
    }
    private static native int CreateAgentDCT(PropertyBag request,
            PropertyBag response);

    /**
     * Initialize Mfw with the default values.
     * Has to be invoked on the main thread before any other
     * native methods are invoked.
     */
    public static void MfwInitDefaults() {
        // The defaults are 10 workers, this host's name, and port 0, meaning the default service
        // port. Both the system and viworker endpoints get 10 percent, the lowest value the
        // documented 10 - 100 range allows.
        MfwInit(10, HostUtils.getHostName(), 0, 10, 10);
    }

    /**
     * Initialize Mfw with the given values. Only the first call has
     * an effect.
     * Has to be invoked on the main thread before any other
     * native methods are invoked.
     *
     * @param numOfWorkers
     * Number of worker threads for default queue and ADE/route
     *
     * @param host
     * Name of the host
     *
     * @param servicePort
     * Mfw service port
     * Set to 0 to use default service port
     *
     * @param sysCpuPercent
     * The number of worker threads in percent for system endpoint.
     * The valid values are 10 - 100.
     * Set to 0 to use default value
     *
     * @param viCpuPercent
     * The number of worker threads in percent for viworker endpoint.
     * The valid values are 10 - 100.
     * Set to 0 to use default value
     */
    public static void MfwInit(int numOfWorkers, String host,
            int servicePort, int sysCpuPercent, int viCpuPercent)
    {
        // Later calls, even with different values, return without effect, and the values from the
        // first call stay in force.
        synchronized (LOCK) {
            if (!initialized) {
                MfwStart(numOfWorkers, host, servicePort, sysCpuPercent, viCpuPercent);
                // This is set only after MfwStart returns normally. If MfwStart throws,
                // initialized stays false and the next call tries again.
                initialized = true;
            }
        }
    }
    private static native void MfwStart(int numOfWorkers, String host,
            int servicePort, int sysCpuPercent, int viCpuPercent);

}
