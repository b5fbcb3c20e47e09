package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.InstanceLoggerFactory;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageClientProperties;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.StubNotFoundException;
import java.rmi.UnknownHostException;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Abstract class for maintaining RMI session. It shall provide support for
 * maintain the RMI connection(reconnect if necessary according to settings).
 * And it shall provide way to help decide whether to reset the connection if RMI call fails.
 * <p>
 * Once the retries reach the limit, it will reconnect the server; Other wise, it works as usual.
 * <p>
 * You need to fill the type of RMI interface and implement the target method, and then, call
 * {@link #connect()} get the stub to talk to RMI Server, then call target method.
 * <p>
 * <code>
 * try{
 * SpecificRMIType stub = connector.connect(); //connect if disconnect, otherwise return rmi interface (stub) direclty
 * return stub.targetMethod(params);
 * }
 * <p>
 * <p>catch (Exception e){
 * connector.prepareConnFor(e);// set reconnect(if there is an error);
 * throw e;
 * }
 * </code>
 */
public abstract class MessageClient<T> implements ResourceDispose {

    /**
     * The JNDI display name for the RMI server.
     */
    protected String name;

    /**
     * Volatile because one thread may clear the cached stub while another thread reads it in
     * connect(). A null value means the next connect() performs a fresh JNDI lookup.
     */
    protected volatile T stub = null;// the rmi stub to be used(current).

    protected Hashtable<String, String> env = new Hashtable<String, String>();

    private static final Logger logger = InstanceLoggerFactory.getLogger(MessageClient.class.getName());

    /**
     * Counts failures that are not connection failures since the last lookup. When it reaches the
     * configured maximum, the next connect() drops the stub and looks it up again.
     */
    private AtomicInteger currentRetries = new AtomicInteger(0);

    /**
     * name is the JNDI name looked up in the RMI registry. The context factory is fixed here, but
     * the provider URL is only added by setProviderUrl.
     */
    public MessageClient(String name) {
        this.name = name;
        // Set up the environment for connecting to the RMI registry.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
    }

    /**
     * Specifies the URL to use for the RMI client.
     *
     * @param url The URL to the RMI server.
     *
     * @throws URISyntaxException when the url scheme not correct
     */
    public void setProviderUrl(final String url) throws URISyntaxException, InterruptedException {
        // Parsing first means a malformed url throws before env, the stub or the retry count are
        // touched.
        URI uri = new URI(url);

        MessageClientProperties.getInstance().setServerUri(uri);

        env.put(Context.PROVIDER_URL, url);

        // Drop the cached stub so the next connect() looks it up at the new URL. Also clear the
        // count so failures against the old server do not trigger a reconnect.
        stub = null;
        currentRetries.set(0);
        logger.info("Will reset connection since url reset.");
    }

    /**
     * Connect to the RMI server and return its stub.
     *
     * @throws NamingException when failure
     */
    public T connect() throws NamingException {

        // Look up the stub if none is cached. A cached stub is read once, so a concurrent
        // reconnect that clears the field cannot make this call return null.
        T cached = this.stub;
        if (cached == null) {
            Context namingContext = null;

            // The naming context is opened only for the lookup and is closed in finally, on
            // success and on failure alike.
            try {

                // Connect to the JNDI repository.
                namingContext = new InitialContext(env);

                // Look up the RMI stub by name.
                @SuppressWarnings("unchecked")
                T stub = (T)namingContext.lookup(name);
                // With caching off, the field stays null. Every connect() then does a new lookup,
                // and prepareConnFor() never counts failures.
                if (MessageClientProperties.getInstance().shouldCacheConnection()) {
                    this.stub = stub;
                }
                // Return the looked-up stub rather than the field, which is still null when
                // caching is off.
                return stub;

            } catch (NamingException ne) {

                // The NamingException is logged and rethrown. The field stays null, so the next
                // connect() tries the lookup again.
                logger.error(String.format(
                    "Could not connect to Server '%s'. Please check adapter logs for more information.", name));

                throw ne;
            } finally {
                if (null != namingContext) {
                    namingContext.close();
                }

            }
            // reset the retry times.
        } else if (currentRetries
            .compareAndSet(MessageClientProperties.getInstance().getMaxretriesPerConnection(), 0)) {
            // compareAndSet matches only at exactly max and atomically resets to 0, so only one
            // concurrent caller reconnects. prepareConnFor() caps the count at max, so it can
            // reach this value.
            logger.info("Will reset connection since the max retry time hit.");
            // reconnect() clears the stub first, so the nested connect() takes the lookup branch
            // and does not come back here.
            reconnect();
            cached = this.stub;
        }
        return cached;
    }

    /**
     * Drops the current stub and connects again.
     *
     * @throws NamingException when failure
     */
    public void reconnect() throws NamingException {

        // A null stub forces the lookup branch in connect(). If that lookup fails, the stub stays
        // null.
        stub = null;
        // reconnect
        connect();
    }

    /**
     * prepare to reset connection
     * <p>
     * set the retried if there is a RMI exception when doing invoke.
     *
     * @param e exception happened when talking RMI Server
     *
     * @throws Exception RMI Exception, let the up level logic decide what to do next(retry or more)
     */
    public void prepareConnFor(Exception e) throws Exception {

        // Without a cached stub there is nothing to reset. Here the method returns normally and
        // does not rethrow e.
        if (null == stub) {
            return;// no stub, no need to reset set the count.
        }

        if (MessageClientProperties.getInstance().shouldCacheConnection()) {

            final int max = MessageClientProperties.getInstance().getMaxretriesPerConnection();
            if (isConnectFailure(e)) {
                // A connection failure jumps the count straight to max, so the very next connect()
                // reconnects.
                currentRetries.set(max);// set retries to the max, with...
                // curernt re-connection logic, it will be
                // reconnected next time.
                logger.info("prepare to reset connection by setting the retry time.");
            } else {
                // Other failures add one, capped at max. With max 3 the count goes 1, 2, 3, 3, so
                // compareAndSet(max, 0) can still match.
                final int val = currentRetries.updateAndGet(x -> Math.min(max, x + 1));

                if (val == max) {

                    logger.debug("prepare to reset connection.");

                }
            }
        }

        // Every path past the null-stub check ends by rethrowing e.
        logger.debug("NOT re-trigger the last action.");

        // rethrow the exception, leave the up level determine total retry
        // times....
        throw e;
    }

    /*
     * suppose RMI connect failure if there is a RemoteException, refer to RMI
     * document, these RMI Exception are the connect exception:
     * ConnectException, ConnectIOException, UnknownHostException,
     * StubNotFoundException, and MarshalException too?
     */
    protected boolean isConnectFailure(Exception e) {
        // Anything that is not a RemoteException, including errors thrown by the caller's own
        // code, counts as a connection failure.
        if (!(e instanceof RemoteException)) {
            logger.warn("NO RemoteException, treat it as RMI ConnectException(connection reset, but DGC may not handle released objs/threads in time)");
            return true;
        } else if (e instanceof ConnectException) {// pure ConnectException,
            // exception from DGC too
            logger.debug("ConnectionException (connection reset)");
            return true;
        } else if (e instanceof ConnectIOException || e instanceof UnknownHostException
                   || e instanceof StubNotFoundException || e instanceof MarshalException) {
            logger.debug("NO ConnectException, treat it as ConnectException(connection reset, but DGC may not handle released objs/threads in time)");
            return true;
        } else {
            logger.debug("other or genaral RemoteException, won't reset connection.");
            // Only remaining RemoteException subclasses leave the connection in place and just add
            // to the retry count.
            return false;
        }
    }

}
