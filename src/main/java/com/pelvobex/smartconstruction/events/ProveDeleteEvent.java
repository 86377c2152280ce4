/*
 * Carries one string id, set at construction, as a deletion event.
 */
package com.pelvobex.smartconstruction.events;

public class ProveDeleteEvent {

    public String id;
    public ProveDeleteEvent(String id){
        this.id = id;
    }

}
