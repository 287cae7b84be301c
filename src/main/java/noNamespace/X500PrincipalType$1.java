/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package noNamespace;

class X500PrincipalType$1 {
}
