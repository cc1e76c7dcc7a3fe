/*
 * Stands for libiconv.so, the native library that ZBar's Android build loads and that MainActivity
 * loads with System.loadLibrary("iconv"). ZBar's decoding is done in Java here (stubs/java,
 * net.sourceforge.zbar), so the library only has to exist: android-build.sh builds it for the
 * machine's own architecture (x86 or Arm) into target/native, which the tests' java.library.path
 * names.
 */
int iconv_stand_in_loaded(void) {
    return 1;
}
