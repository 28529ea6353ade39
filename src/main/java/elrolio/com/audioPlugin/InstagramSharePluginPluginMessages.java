/*
 * Declares an enum with no constants, so it has no values.
 */
package elrolio.com.audioPlugin;

enum InstagramSharePluginPluginMessages {
    ;
}
