package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import com.vmware.vcops.adapters.v4common.datamodel.DesktopConnection;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopInformation;
import com.vmware.vcops.adapters.v4common.datamodel.Sample;
import com.vmware.vcops.adapters.v4common.datamodel.UserSession;

import java.rmi.Remote;
import java.util.Date;
import java.util.Map;

/**
     * ApplicationServer interface to allow for remote method invocation.
     */
    public interface DesktopMessageServer extends Remote {

        /**
         * Process when user logon.
         * @param conn
         *            The user id, information used at logon.
         * @param desktopInfo
         *            Information of the desktop server (e.g. operation system,
         *            desktop host address)
         * @param logonTime
         *            The time user logon.
         * @param session
         *            Runtime information of user session
         * @return VDI resource id
         */
        public String onUserLogon(DesktopConnection conn, DesktopInformation desktopInfo, Date logonTime,
                UserSession session) throws Exception;

        /**
         * Process when user logoff.
         * @param conn
         *            The user id, information used at logon.
         * @param logoffTime
         *            The time user logoff/close the session.
         * @param session
         *            Runtime information of user session
         */
        public void onUserLogoff(DesktopConnection conn, Date logoffTime, UserSession session) throws Exception;

        /**
         * Called when a user Disconnect from a remote session.
         * @param conn
         *            The user id, information used at logon.
         * @param disconnectTime
         *            The time user disconnect from session.
         * @param session
         *            Runtime information of user session
         */
        public void onUserDisconnect(DesktopConnection conn, Date disconnectTime, UserSession session)
                throws Exception;

        /**
         * Call to reconnect the remote session associated with the user
         * ReconnectSession
         *
         * @param conn
         *            The user id, information used at logon.
         * @param reconnectTime
         *            The time user try to reconnect the session.
         * @param session
         *            Runtime information of user session
         */
        public void onUserReconnect(DesktopConnection conn, Date reconnectTime, UserSession session)
                throws Exception;

        /**
         * Transfers a sample collected from the data being monitored.
         * @param conn
         *            The user id, information used at logon.
         * @param sample
         *            Sample collected from the desktop connection at logon/or
         *            some other time
         */
        public void onSampleCollected(DesktopConnection conn, Sample sample) throws Exception;

        /**
         * Transfers a set of samples collected from the data being monitored.
         * @param conn
         *            The user id, information used at logon.
         * @param samples
         *            A list of samples collected.
         * @return A xml message sent back to vC Ops adaptor.
         */
        public String onDataCollected(DesktopConnection conn, Sample samples) throws Exception;

        /**
         * Refresh the session/data for user at scheduled interval/at logon
         * @param conn
         *            The user id, information used at logon.
         * @param refreshTime
         *            The time user refresh the session.
         * @param desktop
         *            Information of the desktop server (e.g. operation system,
         *            desktop host address)
         * @param session
         *            Runtime information of user session
         */
        public void refreshSession(DesktopConnection conn, Date refreshTime, DesktopInformation desktop,
                UserSession session) throws Exception;

        /**
         * Passes startup parameters (if any) and returns startup related
         * messages from the adapter.
         * @param xmlStartupInfo
         *            Optional startup parameters in xml format
         * @param conn
         *            The user id, information used at logon.
         * @return the startup message (from the adapter).
         */
        public String onStartup(String xmlStartupInfo,DesktopConnection conn) throws Exception;

        /**
         * Transfers a set of extended samples collected from the data being
         * monitored.
         * @param conn
         *            The user id, information used at logon.
         * @param extendedDesktopProperties
         *            Extended user information
         * @param samples
         *            A list of samples collected.
         * @return A xml message sent back to vC Ops adaptor.
         */
        public String onExtendedDataCollected(DesktopConnection conn, Map<String, String> extendedDesktopProperties,
                Sample samples) throws Exception;

        /**
         * Polls for data from the server.
         * @param conn
         *            The user id, information used at logon.
         * @param afterTime
         *            The time server or adapter polled from agents.
         * @param xmlDesktopInfo
         *            xml format of desktop information
         * @return Configuration of desktop server
         */
        public String onDesktopPoll(DesktopConnection conn, Date afterTime, String xmlDesktopInfo)
                throws Exception;

        /**
         * Action to be performed on the desktop.
         * @param conn
         *            The user id, information used at logon.
         * @param resourceInfo
         *            Connection information of the desktop server
         * @param xmlAction
         *            The Xml string representing the action.
         * @return The xml message that should be sent to VC Ops.
         */
        public String onActionPerformed(DesktopConnection conn, Map<String, String> resourceInfo,
                String xmlAction) throws Exception;

        /**
         * A generic method that allows for more flexible
         * VCops->adapter->back VCops communication to extend/influence the
         * adapter's behavior.<br/>
         * <br/>
         * This method takes/returns an array of parameters, where a topmost
         * element in the array given to or retured from this method describes
         * the nature/type of the content the rest of the array contains. <br/>
         * How invoke() should be implemented, shouldn't be seen as a part of
         * the contract!<br/>
         * Whatever is implemented here will be treated in a best-effort
         * matter, not as part of the adapter API. <br/>
         * @param invokeInfo
         *            an array of parameters
         * @return the return message (from the adapter).
         */
        public String invoke(String[] invokeInfo) throws Exception;
    }
