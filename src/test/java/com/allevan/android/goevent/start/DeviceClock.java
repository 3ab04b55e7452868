/*
 * Shifts the app's idea of now by a settable offset, through a Java agent. premain, run by the JVM
 * before main, registers a transformer that rewrites each loaded com/allevan class except
 * DeviceClock itself. It points System.currentTimeMillis(), the no-argument new Date() and
 * Calendar.getInstance() at currentTimeMillis() and calendar() here. set stores the difference
 * between the wanted time and the real time, so the shifted clock keeps advancing with the real
 * one.
 */
package com.allevan.android.goevent.start;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Calendar;

/**
 * The device's wall clock, which its user may set (Host.setClock). A Java agent (app/pom.xml: -javaagent, the jar the
 * build makes of this class) points the app's readings of the time (System.currentTimeMillis(), new Date(),
 * Calendar.getInstance() in com.allevan.*) at it; it runs on from the time set, and is the real time until then.
 */
public final class DeviceClock {

    /**
     * The slash-separated internal form the transformer sees; excluding this class keeps its own
     * System.currentTimeMillis and Calendar.getInstance calls real instead of redirected back into
     * itself.
     */
    private static final String SELF = "com/allevan/android/goevent/start/DeviceClock";

    /**
     * Volatile so that a set made on the test thread is seen by the app's other threads; 0 means
     * real time.
     */
    private static volatile long offset;

    private DeviceClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }

    /** Sets the clock to a time (ms since 1970), or back to the real time with 0. */
    public static void set(long millis) {
        // Example: set(1000) at real time 400 gives offset 600; at real time 500 currentTimeMillis
        // then returns 1100. Since 0 means reset, the epoch itself can't be set.
        offset = millis == 0 ? 0 : millis - System.currentTimeMillis();
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Returning null leaves the class as it was loaded.
                if (name == null || !name.startsWith("com/allevan/") || name.equals(SELF)) {
                    return null;
                }
                ClassReader reader = new ClassReader(bytes);
                // COMPUTE_MAXS because the Date rewrite pushes a long before the constructor call,
                // which raises the method's stack depth.
                ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                            @Override
                            public void visitMethodInsn(int opcode, String owner, String called, String type, boolean isInterface) {
                                // Same static descriptor ()J, so only the owner changes.
                                if (owner.equals("java/lang/System") && called.equals("currentTimeMillis")) {
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "currentTimeMillis", "()J", false);
                                } else if (owner.equals("java/util/Date") && called.equals("<init>") && type.equals("()V")) {
                                    // new Date() becomes new Date(long) fed from this clock; the
                                    // NEW and DUP before the call stay as they are.
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "currentTimeMillis", "()J", false);
                                    super.visitMethodInsn(opcode, owner, called, "(J)V", false);
                                } else if (owner.equals("java/util/Calendar") && called.equals("getInstance") && type.equals("()Ljava/util/Calendar;")) {
                                    // Same descriptor as Calendar.getInstance(), so the call is
                                    // swapped in place.
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "calendar", type, false);
                                } else {
                                    super.visitMethodInsn(opcode, owner, called, type, isInterface);
                                }
                            }
                        };
                    }
                }, 0);
                // Each matched class is rewritten, including classes that make no time calls.
                return writer.toByteArray();
            }
        });
    }
}
