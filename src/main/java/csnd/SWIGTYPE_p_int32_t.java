/*
 * Holds a pointer address as an opaque long handle, with zero standing for no pointer.
 */
package csnd;

public class SWIGTYPE_p_int32_t {
  private long swigCPtr;

  protected SWIGTYPE_p_int32_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_int32_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_int32_t obj) {
    // A null wrapper maps to zero, the same value the no-argument constructor stores.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
