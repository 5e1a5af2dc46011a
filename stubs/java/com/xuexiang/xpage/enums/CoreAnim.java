// Stand-in for XPage (com.xuexiang.xpage), which no registry serves: page switch animations.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    none, slide, present, fade, zoom
}
