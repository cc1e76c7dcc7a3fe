/*
 * Generic callbacks: IFunc variants return a value from zero, one or two arguments, and only the
 * zero-argument one may throw. IAction variants return nothing.
 */
package com.pelnotia.fwms.webservice;

/**
 * Holds our functor interfaces.
 */
public class Functions {

    public interface IFunc<Res> {
        Res Func() throws Exception;
    }

    public interface IFunc1<T, Res> {
        Res Func(T t);
    }

    public interface IFunc2<T1, T2, Res> {
        Res Func(T1 t1, T2 t2);
    }

    public interface IAction {
        void Action();
    }

    public interface IAction1<T> {
        void Action(T t);
    }
}
