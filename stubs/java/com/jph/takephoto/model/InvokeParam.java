// Stand-in for TakePhoto (no registry serves it): the app only names this type; no permission step runs here, so it carries nothing.
package com.jph.takephoto.model;

public class InvokeParam {
}
