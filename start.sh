#!/usr/bin/env bash
# Starts AMG28Kai as a user runs it: builds the MIDlet suite, starts the server stand-in (stubs/server) on
# loopback, then MicroEmulator's window running the suite jar, with every HTTP request sent to the stand-in
# through the proxy setting and Bluetooth on BlueCove's emulated stack.
# PORT (default 8028) is the stand-in's port.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8028}
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP="target/test-classes:$(cat target/classpath.txt)"
java -cp "$CP" server.AgentServer "$PORT" stubs/server/data.txt &
STUBS=$!
trap 'kill $STUBS 2>/dev/null' EXIT
java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true \
     -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
     -cp "$CP" org.microemu.app.Main target/AMG28Kai.jar
