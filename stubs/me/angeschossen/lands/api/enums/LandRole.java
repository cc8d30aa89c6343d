/* Stand-in for the Lands (legacy addon) API, written for this project's tests and runner: roles in a land. */
package me.angeschossen.lands.api.enums;

public enum LandRole {
    OWNER, MEMBER
}
