#!/bin/sh
# Stand-in for Oracle WLST (the WebLogic Scripting Tool, part of a host program that is not rebuilt here):
# runs the given script on Jython (jython-standalone, which chghost hands on in CLASSPATH together with its
# own classes) with only the WLST commands of wlst_standin.py.
DIR=$(cd "$(dirname "$0")" && pwd)
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dpython.cachedir.skip=true -cp "$CLASSPATH" org.python.util.jython "$DIR/wlst_standin.py" "$@"
