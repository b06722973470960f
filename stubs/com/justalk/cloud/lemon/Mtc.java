// Stand-in for the video-call SDK's native layer (com.justalk.cloud.lemon.Mtc): its result codes.
package com.justalk.cloud.lemon;

public class Mtc implements MtcConstants {
}
