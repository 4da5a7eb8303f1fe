/*
 * The single initialisation entry point of a plugin; it takes no arguments.
 */
package galnofen.android.core.plugin.interfaces;

public interface Plugin {

	void init();
}
