#!/usr/bin/env bash
# Builds the plug-in and the stand-ins, assembles an Equinox runtime from the Eclipse jars of
# Maven Central and opens the IDE workbench on the current DISPLAY.
#   ./eclipse.sh start [workspace] [eclipse args...]   opens the workbench (default workspace: target/workspace)
#   ./eclipse.sh test                                 runs the tests inside the workbench
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}
shift || true
top=$PWD
t=$top/target
mvn -B -q package
rt=$t/runtime-$mode
rm -rf "$rt"
mkdir -p "$rt/configuration" "$rt/batik/META-INF" "$t/spss-install/lib"
# The stand-in install folder that the preference points at.
touch "$t/spss-install/lib/batch.jar" "$t/spss-install/lib/psapi.jar"

is_bundle() { unzip -p "$1" META-INF/MANIFEST.MF | grep '^Bundle-SymbolicName' >/dev/null; }

# Jars without OSGi headers (batik and what it needs) go into one wrapper bundle org.apache.batik.css.
bundles=() classpath=() packages=()
for j in "$t"/bundles/*.jar; do
  case ${j##*/} in org.eclipse.osgi-[0-9]*) framework=$j; continue;; org.eclipse.equinox.launcher-*) launcher=$j; continue;; esac
  if is_bundle "$j"; then bundles+=("$j"); else
    cp "$j" "$rt/batik/"; classpath+=("${j##*/}")
    packages+=($(unzip -Z1 "$j" | sed -n 's#/[^/]*\.class$##p' | sort -u | tr / .))
  fi
done
{
  echo "Manifest-Version: 1.0"
  echo "Bundle-ManifestVersion: 2"
  echo "Bundle-SymbolicName: org.apache.batik.css"
  echo "Bundle-Version: 1.17.0"
  echo "Bundle-ClassPath: ."; for c in "${classpath[@]}"; do echo " ,$c"; done
  echo "Export-Package: org.apache.batik.css"
  for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    case $p in org.w3c.css.sac*) echo " ,$p;version=1.3.0";; *) echo " ,$p";; esac
  done
} > "$rt/batik/META-INF/MANIFEST.MF"
bundles+=("$rt/batik" "$t/ilog.odms.ide.spss.ui.jar" "$t"/ilog.odms.ide.spss.ui-{spss,ide,grid,zest,views}.jar)
[ "$mode" = test ] && bundles+=("$t/ilog.odms.ide.spss.ui-tests.jar")

list=""
for b in "${bundles[@]}"; do
  entry="reference:file:$b"
  case ${b##*/} in
    org.eclipse.equinox.common-*) entry+="@2:start";;
    org.eclipse.core.runtime-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) entry+="@start";;
  esac
  list+="${list:+,}$entry"
done
echo "ilog.odms.ide.spss.ui/spssInstallDir=$t/spss-install" > "$rt/customization.ini"
cat > "$rt/configuration/config.ini" <<EOF
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
osgi.install.area=file:$rt/
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.pluginCustomization=$rt/customization.ini
EOF

# The platform's launcher ends the JVM with the application's exit code (23: restart).
run=(java -Dosgi.framework="file:$framework" -jar "$launcher"
  -configuration "file:$rt/configuration/" -consoleLog)
if [ "$mode" = test ]; then
  rm -rf "$t/test-workspace"
  cp "$top/.options" "$rt/debug.options"
  timeout 1200 "${run[@]}" -data "$t/test-workspace" -debug "$rt/debug.options" 2>&1 | tee "$t/test.log" || true
  line=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$t/test.log" | tail -1)
  [ -n "$line" ] || { echo "the tests did not run to their end"; exit 1; }
  failed=${line#*, }
  [ "${line%% *}" != 0 ] && [ "${failed%% *}" = 0 ]
else
  ws=${1:-$t/workspace}
  shift || true
  # 23 restarts; 24 relaunches on the workspace that the launcher prints after -data (File > Restart).
  while rc=0; "${run[@]}" -data "$ws" "$@" | tee "$rt/console.log" || rc=$?; [ $rc = 23 ] || [ $rc = 24 ]; do
    [ $rc = 23 ] || ws=$(sed -n '/^-data$/{n;p}' "$rt/console.log" | tail -1)
  done
  exit $rc
fi
