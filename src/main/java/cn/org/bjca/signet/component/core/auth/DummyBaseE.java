package cn.org.bjca.signet.component.core.auth;

/**
 * An empty abstract class; nothing here adds state or behaviour.
 */
public abstract class DummyBaseE {

}
