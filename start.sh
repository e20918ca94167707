#!/usr/bin/env bash
# Starts AMG28Kai as a user runs it: builds the MIDlet suite, starts the stand-ins of stubs/ (the agent server
# on loopback, and the Bluetooth printers on BlueCove's emulated stack), then MicroEmulator's window running the
# suite jar, with every HTTP request sent to the server stand-in through the proxy setting, Bluetooth on the
# emulated stack and the SMS stand-in first on the class path.
# PORT (default 8028) is the server stand-in's port; target/printer.log shows what the printers print.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8028}
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP="target/test-classes:$(cat target/classpath.txt)"
java -cp "$CP" server.AgentServer "$PORT" stubs/server/data.txt &
STUBS=$!
# the printers' JVM hosts the emulated Bluetooth stack's device service; the emulator's JVM joins it
java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true \
     -Dbluecove.emulator.properties=stubs/printer/bluecove.emulator.properties \
     -cp "$CP" printer.BluetoothPrinter > target/printer.log 2>&1 &
STUBS="$STUBS $!"
trap 'kill $STUBS 2>/dev/null' EXIT
for i in $(seq 1 100); do grep -q "printer stand-ins ready" target/printer.log && break; sleep 0.2; done
java -Dbluecove.stack=emulator -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
     -cp "$CP" org.microemu.app.Main target/AMG28Kai.jar
