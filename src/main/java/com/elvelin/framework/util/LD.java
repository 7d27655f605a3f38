/*
 * Merges several LiveData sources into one callback by funnelling them through a private
 * MediatorLiveData whose value is a single shared Object array, with one slot per source. Each
 * source update writes its slot and sets the same array again. An observer on the mediator then
 * unpacks the slots into an OnChangedN callback, so the callback fires once per source emission
 * with the latest value of every source seen so far. The static observeN methods observe that
 * mediator with a LifecycleOwner. MediatorMerger, obtained from merge or into, instead adds the
 * inner mediator as a source of a mediator the caller already has.
 */
package com.elvelin.framework.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

/**
 * Combines several LiveData sources; the callback receives the latest value of each source.
 */
public abstract class LD {



    /**
     * Callback shapes for the observeN methods, with arguments in the same order as the LiveData
     * parameters. Every argument is nullable: a slot stays null until its source first emits, and
     * a source may also emit null itself.
     */
    public interface OnChanged2<T,V>{
        void onChanged(@Nullable T t,@Nullable V v);
    }
    public interface OnChanged3<T,V,X>{
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x);
    }
    public interface OnChanged4<T,V,X,Y>{
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x,@Nullable Y y);
    }
    public interface OnChanged5<T,V,X,Y,Z>{
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x,@Nullable Y y,@Nullable Z z);
    }

    public interface OnChanged6<T,V,X,Y,Z,W>{
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x,@Nullable Y y,@Nullable Z z,@Nullable W w);
    }

    public interface OnChanged7<T,V,X,Y,Z,W,U>{
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x,@Nullable Y y,@Nullable Z z,@Nullable W w,@Nullable U u);
    }
    public interface OnChanged8<T,V,X,Y,Z,W,U,S>{
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x,@Nullable Y y,@Nullable Z z,@Nullable W w,@Nullable U u,@Nullable S s);
    }






    public interface OnChanged<T>{
        void onChanged(@Nullable T t);
    }



    /**
     * Sources are subscribed only while the mediator is active, which means while owner is at
     * least started, or always when owner is null. For example, live1 emitting 5 before live2 has
     * emitted gives changed(5, null).
     */
    public static void observe2(LiveData live1, LiveData live2, LifecycleOwner owner, LD.OnChanged2 changed){
        // Raw types let one implementation serve any element types. If a source's value does not
        // match the type the callback declares, the mismatch surfaces as a ClassCastException when
        // the callback is invoked.
        final MediatorLiveData mediator = new MediatorLiveData();

        // One array per call, captured by every observer below. MediatorLiveData.setValue
        // dispatches even when handed the same array again, which is what lets every update reach
        // the observer.
        final Object[] values = new Object[2];

        mediator.addSource(live1, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[0] = o;
                // setValue must run on the main thread. MediatorLiveData calls its source
                // observers there, so this holds.
                mediator.setValue(values);
            }
        });
        mediator.addSource(live2, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[1] = o;
                mediator.setValue(values);
            }
        });
        Observer observer = new Observer() {
            @Override
            public void onChanged(Object o) {
                // Unpacks the shared array into positional arguments; slot i always comes from the
                // i-th LiveData argument.
                if(o != null) {
                    Object[] v = (Object[]) o;
                    changed.onChanged(v[0], v[1]);
                }
            }
        };
        // Without an owner the merged data is observed forever
        if(owner == null){
            // observeForever keeps the mediator active, so both sources stay subscribed. Nothing
            // returned from this method can remove that observer.
            mediator.observeForever(observer);
            return;
        }
        mediator.observe(owner, observer);
    }


    /**
     * Unlike the OnChangedN interfaces, these declare every parameter non-null, so whoever calls
     * onGotData must have checked each value first.
     */
    public interface OnDataReady3<T,V,X>{
        void onGotData(@NonNull T t,@NonNull V v,@NonNull X x);
    }
    public interface OnDataReady4<T,V,X,Y>{
        void onGotData(@NonNull T t,@NonNull V v,@NonNull X x,@NonNull Y y);
    }

    /**
     * Same scheme as observe2 with three slots. Here owner goes straight to observe with no
     * ownerless branch, so a non-null LifecycleOwner is needed.
     */
    public static void observe3(LiveData live1, LiveData live2,LiveData live3,
                                LifecycleOwner owner,
                                LD.OnChanged3 changed){
        final MediatorLiveData mediator = new MediatorLiveData();

        final Object[] values = new Object[3];

        mediator.addSource(live1, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[0] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live2, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[1] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live3, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[2] = o;
                mediator.setValue(values);
            }
        });
        // On activation each source that already holds a value delivers it in turn. Early calls
        // can therefore see later slots still null until the last source's value arrives.
        mediator.observe(owner,new Observer() {
            @Override
            public void onChanged(Object o) {
                if(o != null) {
                    Object[] v = (Object[]) o;
                    changed.onChanged(v[0], v[1],v[2]);
                }
            }
        });
    }
    /**
     * Four-slot version of observe3, with the same need for a non-null owner.
     */
    public static void observe4(LiveData live1, LiveData live2,LiveData live3,LiveData live4,
                                LifecycleOwner owner,
                                LD.OnChanged4 changed){
        final MediatorLiveData mediator = new MediatorLiveData();

        final Object[] values = new Object[4];

        mediator.addSource(live1, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[0] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live2, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[1] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live3, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[2] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live4, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[3] = o;
                mediator.setValue(values);
            }
        });
        // The callback receives all four slots on every change of any one source, not only the
        // slot that changed.
        mediator.observe(owner,new Observer() {
            @Override
            public void onChanged(Object o) {
                if(o != null) {
                    Object[] v = (Object[]) o;
                    changed.onChanged(v[0], v[1],v[2],v[3]);
                }
            }
        });
    }
    /**
     * Five slots, each source at a fixed index. A change in live3 alone re-delivers live1, live2,
     * live4 and live5 unchanged alongside the new third value.
     */
    public static void observe5(LiveData live1, LiveData live2,LiveData live3,LiveData live4,LiveData live5,
                                LifecycleOwner owner,
                                LD.OnChanged5 changed){
        final MediatorLiveData mediator = new MediatorLiveData();

        final Object[] values = new Object[5];

        mediator.addSource(live1, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[0] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live2, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[1] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live3, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[2] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live4, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[3] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live5, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[4] = o;
                mediator.setValue(values);
            }
        });
        // The owner's lifecycle decides when the five sources are attached: MediatorLiveData plugs
        // its sources in when it becomes active and unplugs them when it becomes inactive.
        mediator.observe(owner,new Observer() {
            @Override
            public void onChanged(Object o) {
                if(o != null) {
                    Object[] v = (Object[]) o;
                    changed.onChanged(v[0], v[1],v[2],v[3],v[4]);
                }
            }
        });

    }

    /**
     * Seven slots; the arguments of OnChanged7 follow the order live1 to live7.
     */
    public static void observe7(LiveData live1, LiveData live2,LiveData live3,LiveData live4,LiveData live5,LiveData live6,LiveData live7,
                                LifecycleOwner owner,
                                LD.OnChanged7 changed){
        final MediatorLiveData mediator = new MediatorLiveData();

        final Object[] values = new Object[7];

        mediator.addSource(live1, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[0] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live2, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[1] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live3, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[2] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live4, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[3] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live5, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[4] = o;
                mediator.setValue(values);
            }
        });

        mediator.addSource(live6, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[5] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live7, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[6] = o;
                mediator.setValue(values);
            }
        });
        // While the owner is inactive the callback is not invoked. Sources that change meanwhile
        // are picked up again when the mediator becomes active.
        mediator.observe(owner,new Observer() {
            @Override
            public void onChanged(Object o) {
                if(o != null) {
                    Object[] v = (Object[]) o;
                    changed.onChanged(v[0], v[1],v[2],v[3],v[4],v[5],v[6]);
                }
            }
        });

    }

    /**
     * Eight slots, same scheme. The callback runs for each change of any of the eight sources, so
     * its work grows with their combined update rate.
     */
    public static void observe8(LiveData live1, LiveData live2,LiveData live3,LiveData live4,LiveData live5,LiveData live6,LiveData live7,LiveData live8,
                                LifecycleOwner owner,
                                LD.OnChanged8 changed){

        final MediatorLiveData mediator = new MediatorLiveData();

        final Object[] values = new Object[8];

        mediator.addSource(live1, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[0] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live2, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[1] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live3, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[2] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live4, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[3] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live5, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[4] = o;
                mediator.setValue(values);
            }
        });

        mediator.addSource(live6, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[5] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live7, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[6] = o;
                mediator.setValue(values);
            }
        });
        mediator.addSource(live8, new Observer() {
            @Override
            public void onChanged(Object o) {
                values[7] = o;
                mediator.setValue(values);
            }
        });
        // The array reference passed to the mediator never changes; only its eight slots do.
        mediator.observe(owner,new Observer() {
            @Override
            public void onChanged(Object o) {
                if(o != null) {
                    Object[] v = (Object[]) o;
                    changed.onChanged(v[0], v[1],v[2],v[3],v[4],v[5],v[6],v[7]);
                }
            }
        });
    }


    /**
     * Adds merged sources to an existing mediator instead of observing them directly.
     */
    public static class MediatorMerger{
        /**
         * The caller's mediator. Nothing here observes it, so callbacks registered through this
         * merger run only while something else observes this mediator.
         */
        public MediatorLiveData mediator;

        public MediatorMerger(MediatorLiveData mediator) {
            this.mediator = mediator;
        }

        /**
         * Builds a private two-slot mediator and adds it as a source of the wrapped mediator. The
         * callback fires when the inner mediator changes while the wrapped one is active, and the
         * wrapped mediator's own value is never set here.
         */
        public void observe2(LiveData live1, LiveData live2,
                             LD.OnChanged2 changed){
            final MediatorLiveData otherMediator = new MediatorLiveData();

            final Object[] values = new Object[2];

            otherMediator.addSource(live1, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[0] = o;
                    otherMediator.setValue(values);
                }
            });
            otherMediator.addSource(live2, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[1] = o;
                    otherMediator.setValue(values);
                }
            });
            // A fresh inner mediator per call means repeated calls add distinct sources, so
            // MediatorLiveData's rule against re-adding one source with a different observer is
            // not hit. Each call adds one more callback.
            mediator.addSource(otherMediator,new Observer() {
                @Override
                public void onChanged(Object o) {
                    if(o != null) {
                        Object[] v = (Object[]) o;
                        changed.onChanged(v[0], v[1]);
                    }
                }
            });
        }

        /**
         * Three-slot version of observe2, with the same lifetime tied to the wrapped mediator.
         */
        public void observe3(LiveData live1, LiveData live2, LiveData live3,
                             LD.OnChanged3 changed) {
            final MediatorLiveData otherMediator = new MediatorLiveData();

            final Object[] values = new Object[3];

            otherMediator.addSource(live1, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[0] = o;
                    otherMediator.setValue(values);
                }
            });
            otherMediator.addSource(live2, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[1] = o;
                    otherMediator.setValue(values);
                }
            });
            otherMediator.addSource(live3, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[2] = o;
                    otherMediator.setValue(values);
                }
            });
            mediator.addSource(otherMediator, new Observer() {
                @Override
                public void onChanged(Object o) {
                    if (o != null) {
                        Object[] v = (Object[]) o;
                        changed.onChanged(v[0], v[1], v[2]);
                    }
                }
            });
        }

        /**
         * Five slots in argument order, delivered to the wrapped mediator like observe4.
         */
        public void combine(LiveData live1, LiveData live2, LiveData live3, LiveData live4, LiveData live5,
                            final LD.OnChanged5 changed) {
            final MediatorLiveData otherMediator = new MediatorLiveData();
            final Object[] values = new Object[5];
            LiveData[] lives = {live1, live2, live3, live4, live5};
            // i is not effectively final, so each observer captures its own copy in slot. Source k
            // therefore always writes values[k].
            for (int i = 0; i < lives.length; i++) {
                final int slot = i;
                otherMediator.addSource(lives[i], new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        values[slot] = o;
                        otherMediator.setValue(values);
                    }
                });
            }
            // The inner mediator is added as a source of the wrapped mediator, exactly as observe5
            // does.
            mediator.addSource(otherMediator, new Observer() {
                @Override
                public void onChanged(Object o) {
                    if (o != null) {
                        Object[] v = (Object[]) o;
                        changed.onChanged(v[0], v[1], v[2], v[3], v[4]);
                    }
                }
            });
        }

        /**
         * Four-slot version; slots follow the argument order live1 to live4.
         */
        public void observe4(LiveData live1, LiveData live2, LiveData live3,LiveData live4,
                             LD.OnChanged4 changed) {

            final MediatorLiveData otherMediator = new MediatorLiveData();

            final Object[] values = new Object[4];

            otherMediator.addSource(live1, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[0] = o;
                    otherMediator.setValue(values);
                }
            });
            otherMediator.addSource(live2, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[1] = o;
                    otherMediator.setValue(values);
                }
            });
            otherMediator.addSource(live3, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[2] = o;
                    otherMediator.setValue(values);
                }
            });

            otherMediator.addSource(live4, new Observer() {
                @Override
                public void onChanged(Object o) {
                    values[3] = o;
                    otherMediator.setValue(values);
                }
            });
            mediator.addSource(otherMediator, new Observer() {
                @Override
                public void onChanged(Object o) {
                    if (o != null) {
                        Object[] v = (Object[]) o;
                        changed.onChanged(v[0], v[1], v[2],v[3]);
                    }
                }
            });
        }

        /**
         * Like observe2, but with five slots in argument order.
         */
        public void observe5(LiveData live1, LiveData live2, LiveData live3, LiveData live4, LiveData live5,
                             LD.OnChanged5 changed) {
            final MediatorLiveData otherMediator = new MediatorLiveData();

            final Object[] values = new Object[5];

            // Registers sources the same way as combine, so either method gives the same delivery
            // for five sources.
            LiveData[] lives = {live1, live2, live3, live4, live5};
            for (int i = 0; i < lives.length; i++) {
                final int slot = i;
                otherMediator.addSource(lives[i], new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        values[slot] = o;
                        otherMediator.setValue(values);
                    }
                });
            }
            // Unpacking happens only when the wrapped mediator dispatches this source, that is,
            // while the wrapped mediator is active.
            mediator.addSource(otherMediator, new Observer() {
                @Override
                public void onChanged(Object o) {
                    if (o != null) {
                        Object[] v = (Object[]) o;
                        changed.onChanged(v[0], v[1], v[2], v[3], v[4]);
                    }
                }
            });
        }

    }

    /**
     * Wraps the given mediator without observing it; each call returns a new MediatorMerger around
     * the same mediator.
     */
    public static MediatorMerger merge(MediatorLiveData mediator){
        return new MediatorMerger(mediator);
    }

    /**
     * Alias of merge.
     */
    public static MediatorMerger into(MediatorLiveData mediator){
        return merge(mediator);
    }

}
