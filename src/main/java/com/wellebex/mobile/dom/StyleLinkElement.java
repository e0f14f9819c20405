/*
 * An element that stores every attribute it is given. When src is set to a non-empty value, it
 * parses that value as a URI and asks the owner's renderer context to load the stylesheet, passing
 * itself along. The two setters differ only in which context method they call. Any exception,
 * including a malformed URI, is swallowed, so a bad src stays stored with nothing loaded.
 */
package com.wellebex.mobile.dom;

import java.net.URI;

/**
 * StyleLinkElement是Element2的子类,代表了link元素,设置src属性时装载CSS文件.
 */
public final class StyleLinkElement extends Element2 {
  /**
   * 此方法实现样式表应用。
   * 
   * @param attr String
   * @param value String
   */
  @Override
  public final void setAttribute(String attr, String value) {
    // link 的属性处理
    this.attributes.put(attr, value);
    if ("src".equals(attr)) {
      if (value != null && value.length() > 0) {
        try {
          // 通过RendererContext装入并且解析这个样式文档
          this.owner.rendererContext.loadStyleSheet(new URI(value), this);
        } catch (final Exception e) {
        }
      }
    }
  }

  public final void setCssAttribute(String name, String value) {
    attributes.put(name, value);
    if ("src".equals(name) && value != null && value.length() > 0) {
      try {
        owner.rendererContext
            .loadStyleSheetSetCss(new URI(value), this);
      } catch (Exception e) {
      }
    }
  }

}
