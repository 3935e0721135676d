// Stand-in for the sticker library's ad manager: holds and shows no ads.
package com.best.camera.sticker;

public class AdManager {
}
