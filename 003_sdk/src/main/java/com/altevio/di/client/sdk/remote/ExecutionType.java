/*
 * Maps a file name or extension to an execution type by suffix, ignoring case. Primary extensions
 * of every type are checked before any legacy one; for example "job.map.xml" misses the primary
 * ".map" but matches MAP's legacy ".map.xml". A null argument or no match gives UNKNOWN.
 */
package com.altevio.di.client.sdk.remote;

public enum ExecutionType {
    PROCESS(".process", ".ip.xml", ".ip.jsn", ".ip.json"),
    MAP    (".map", ".tf.xml", ".tf.jsn", ".tf.json", ".map.xml", ".map.jsn", ".map.json"),
    DFL    (".dfl"),
    DJAR   (".djar"),
    /**
     * UNKNOWN has a null primary extension and no legacy ones; both loops skip it.
     */
    UNKNOWN(null);
    
    private final String primaryExtension;
    private final String[] legacyExtensions;

    ExecutionType(String primaryExtension, String... legacyExtensions) {
        this.primaryExtension = primaryExtension;
        this.legacyExtensions = legacyExtensions;
    }
    
    public static ExecutionType fromExtension(String ext) {
        if (ext != null) {
            String s = ext.toLowerCase();
            
            for(ExecutionType type: ExecutionType.values()) {
                if (type == UNKNOWN)
                    continue;
                
                if (s.endsWith(type.primaryExtension))
                    return type;
            }
            
            for(ExecutionType type: ExecutionType.values()) {
                if (type == UNKNOWN)
                    continue;
                
                for(String legacyExtension: type.legacyExtensions) {
                    if (s.endsWith(legacyExtension))
                        return type;
                }
            }
        }

        return UNKNOWN;
    }
}
