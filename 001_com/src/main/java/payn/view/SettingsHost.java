/*
 * Empty marker type; the click listener casts each host to ClickHolder.
 */
package payn.view;

public interface SettingsHost {
}
