// Stand-in for the Weex host's container component, the parent a component is built under.
package com.taobao.weex.ui.component;

/**
 * An empty class here; in Weex the container is itself a component.
 */
public class WXVContainer {
}
