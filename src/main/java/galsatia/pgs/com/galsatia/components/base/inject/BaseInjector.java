/*
 * Static setters that write a ReferenceHistoryService or a DataStore straight into a
 * BaseActivity's fields; each call overwrites whatever that field held, and no null check is made.
 */
package galsatia.pgs.com.galsatia.components.base.inject;

import galsatia.pgs.com.galsatia.components.data.DataStore;
import galsatia.pgs.com.galsatia.components.services.ReferenceHistoryService;

public final class BaseInjector {

    public static void injectReferenceHistoryService (BaseActivity target, ReferenceHistoryService referenceHistoryService){
        target.referenceHistoryService = referenceHistoryService;
    }        
    
    public static void injectDataStore (BaseActivity target, DataStore dataStore){
        target.dataStore = dataStore;
    }        
    

   }
