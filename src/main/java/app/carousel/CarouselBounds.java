/*
 * Supplies five int values from a CarouselLayoutManager, chosen by a mode fixed at construction.
 * Mode 0 reads the manager's n and o fields and its E() and F() results. Any other mode reads n,
 * o, D() and G(), and in that mode d() also checks E0(). Each method is a switch on mode, and the
 * class keeps no state beyond its two final fields.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import k0.K_2;

public final class CarouselBounds extends ResourceValue {
        public final int mode;
        public final CarouselLayoutManager layoutManager;

        public CarouselBounds(CarouselLayoutManager clm, int i) {
                // The superclass gets the reverse flag: an i of 1 passes 0, and any other i, 0
                // included, passes 1.
                super(i == 1 ? 0 : 1);
                mode = i;
                this.layoutManager = clm;
        }

        @Override
        public final int a() {
                switch (mode) {
                        case 0:
                                return layoutManager.o;
                        default:
                                K_2 manager = layoutManager;
                                // Any non-zero mode subtracts D() from o; for example, o of 400
                                // and D() of 16 give 384.
                                return manager.o - manager.D();
                }

        }

        @Override
        public final int b() {
                switch (mode) {
                        case 0:
                                return layoutManager.E();
                        case 1:
                                return 0;
                }

                return 0;
        }

        @Override
        public final int c() {
                switch (mode) {
                        case 0:
                                K_2 manager = layoutManager;
                                return manager.n - manager.F();
                        default:
                                return layoutManager.n;
                }
        }

        @Override
        public final int d() {
                switch (mode) {
                        case 0:
                                return 0;
                        default:
                                CarouselLayoutManager manager = layoutManager;
                                int result = 0;
                                // Any non-zero mode returns n only while E0() is true; otherwise
                                // it falls through to 0.
                                if (manager.E0()) {
                                        return manager.n;
                                }

                                return result;

                }
        }

        @Override
        public final int e() {
                switch (mode) {
                        case 0:
                                return 0;
                        default:
                                return layoutManager.G();
                }
        }
}
