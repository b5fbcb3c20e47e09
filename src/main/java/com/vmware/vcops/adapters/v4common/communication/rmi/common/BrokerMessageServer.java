package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import com.vmware.vcops.adapters.v4common.datamodel.PollType;
import com.vmware.vcops.adapters.v4common.datamodel.VDIEvent;
import com.vmware.vcops.adapters.v4common.datamodel.VDITopology;
import com.vmware.vcops.adapters.v4common.datamodel.VDIUpdate;

import java.rmi.Remote;
import java.util.Map;

/**
     * ApplicationServer interface to allow RMI method invocation.
     */
    public interface BrokerMessageServer extends Remote {

        /**
         * Polls for data from the server. Acts as an heartbeat to let the server know that
         * the client is still available.
         *
         * @param pollType           the type of poll required. FULL will get all data, TOPOLOGY_ONLY
         *                           will just get broker topology, METRICS_ONLY will get metric data,
         *                           and STATUS will only poll to check broker connection status
         * @param timeOfActivity     a string representation of time until which the data and metrics
         *                           must be queried. The string is a formatted date described in
         *                           xsd:dateTime. The data returned must contain activity since the
         *                           last time it was captured up until this time.
         *
         * @return xml string describing broker topology and current metrics,
         *         or xml string (status) describing broker connectivity
         *         depending on the poll type
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String onBrokerPoll(PollType pollType, String timeOfActivity) throws Exception;

        /**
         * When broker topology refresh requested from RMI Client, An example use of this
         * is when a new desktop is added to topology.
         * @param topoUpd details of the desktop that has to be added or updated to topology
         * @param format  xml string describing the broker topology
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String onTopoRefresh(VDITopology topoUpd, String format) throws Exception;

        /**
         * When broker event occur, RMI Client will notify and process it accordingly
         * @param event        event data to process
         * @param format       xml string describing the broker event
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String onVDIEvent(VDIEvent event, String format) throws Exception;

        /**
         * When broker topology need to be updated*(add, delete, modify). RMI Client will notify
         * the broker about topology change
         * @param topoUpd       topology data which need to be update
         * @param format        xml string describing the desktop topology
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String onTopoUpdate(VDIUpdate topoUpd, String format) throws Exception;

        /**
         * Migrate data when topology cannot be reconciled.
         *
         * @param migrationId  a unique Id generated for the Migration.
         * @param topoUpd      broker topology to be migrated.
         * @param props        configuration of the deployment.
         * @param format       xml string describing the broker topology
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public void migrateData(String migrationId, VDITopology topoUpd, Map<String,String> props, String format)
        		throws Exception;

        /**
         * Gets the migration status.
         *
         * @param migrationId generated for the Migration.
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String getMigrationStatus(String migrationId) throws Exception;

        
        /**
         * The method to pass in startup parameters (if any) to broker and return startup related
		 * messages from the adapter (back to VCOps).
         *
         * @param xmlStartupInfo     Optional startup parameters (from the adapter.properties file) in a format described in
         *                           brokersample.xml
         *
         * @return the VMwareAdapterInstance (element name)
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String onStartup(String xmlStartupInfo) throws Exception;

        
        /**
         * A generic method that allows for more flexible VCops->adapter->back VCops communication
         * to extend/influence the adapter's behavior.
         *
         * This method takes/returns an array of parameters, where a topmost element in the array given to
         * or retured from this method describes the nature/type of the content the rest of the array contains.
         *
         * How invoke() should be implemented, shouldn't be seen as a part of the contract!
         * Whatever is implemented here will be treated in a best-effort matter, not as part of the
         * adapter API.
         *
         * @throws Exception when RMI or user-code-processing failed
         */
        public String invoke( String[] invokeInfo) throws Exception;
    }
