#!/usr/bin/env bash
# Builds BLib and starts it under the stand-in host; commands are read from standard input, one a line.
# ./start.sh            Fabric start (server and client entrypoints)
# ./start.sh neoforge   NeoForge client start (@Mod classes of dist CLIENT, with a mod bus)
# Host lines: "tick N" runs N client ticks; lines starting with "blibclient" are client commands.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -o -DskipTests package >&2 || mvn -q -DskipTests package >&2
exec java -cp "mod/target/classes:$(cat mod/target/classpath.txt)" standin.StandInHost "$@"
