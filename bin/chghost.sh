#!/bin/sh
# Starts chghost. JAVA_OPTIONS carries the -D settings chghost reads; CLASSPATH adds extra JDBC drivers.
# Build first with: mvn package (the jar goes to target/chghost.jar, its dependencies to target/lib).
TOP=$(cd "$(dirname "$0")/.." && pwd)
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
# -javaHome <java home> runs chghost with that Java (the option is handed on to chghost too)
PREV=
for ARG in "$@"; do [ "$PREV" = "-javaHome" ] && JAVA="$ARG/bin/java"; PREV=$ARG; done
exec "$JAVA" $JAVA_OPTIONS -cp "$TOP/target/chghost.jar:$TOP/target/lib/*${CLASSPATH:+:$CLASSPATH}" oracle.glcm.fmw.chghost.Chghost "$@"
