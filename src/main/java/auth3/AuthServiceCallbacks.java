/*
 * Implements AuthCallbacks and declares no members of its own.
 */
package auth3;

import authapi.AuthCallbacks;

public final class AuthServiceCallbacks implements AuthCallbacks {
}
