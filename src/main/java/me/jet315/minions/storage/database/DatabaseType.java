/*
 * Storage backends; DataController treats anything but MYSQL or SQLITE as YAML.
 */
package me.jet315.minions.storage.database;

public enum DatabaseType {
    MYSQL,YAML,SQLITE
}
