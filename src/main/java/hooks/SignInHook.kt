/*
 * A class with no members; SignInCallback holds an instance.
 */
package hooks

class SignInHook
