/* Stand-in for the AR engine's native libraries (avutil, swscale, avdevice, avcodec, avfilter,
 * avformat, as_unifeyesdkmobile): the build compiles this empty file into each of them so that
 * ARApplication.loadNativeLibs() can load them. They hold no code. */
