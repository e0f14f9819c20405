// Stand-in for the Baidu map SDK's Overlay: something the map keeps and draws.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
